package serialization;

import app.registry.ProviderRegistry;

import kotlinx.serialization.json.JsonConfiguration;

/**
 * A JSON format instance: its configuration and the module it resolves serializers from.
 */
public abstract class BaseSerializer {
    public final JsonConfiguration configuration;
    public final ProviderRegistry registry;

    public BaseSerializer(JsonConfiguration configuration, ProviderRegistry registry) {
        this.configuration = configuration;
        this.registry = registry;
    }
}
