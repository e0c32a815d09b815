/*
 * BaseSerializer subclass that adds no behavior, only forwarding its JSON configuration and
 * provider registry to the superclass.
 */
package serialization;

import app.registry.ProviderRegistry;
import kotlinx.serialization.json.JsonConfiguration;

public final class ClassSerializer extends BaseSerializer {
    public ClassSerializer(JsonConfiguration config, ProviderRegistry registry) {
        super(config, registry);
    }
}
