package serialization;

import app.registry.ProviderRegistry;

/**
 * Same shape as ObjectSerializer: all state and behaviour come from BaseSerializer.
 */
public final class ClassSerializer extends BaseSerializer {
    public ClassSerializer(SerializerConfig config, ProviderRegistry registry) {
        super(config, registry);
    }
}
