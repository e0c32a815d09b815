/*
 * Adds nothing to BaseSerializer; its constructor forwards the JSON configuration and registry,
 * exactly as ClassSerializer does.
 */
package serialization;

import app.registry.ProviderRegistry;
import kotlinx.serialization.json.JsonConfiguration;

public final class ObjectSerializer extends BaseSerializer {
    public ObjectSerializer(JsonConfiguration config, ProviderRegistry registry) {
        super(config, registry);
    }
}
