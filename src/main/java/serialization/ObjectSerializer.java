package serialization;

import app.registry.ProviderRegistry;

public final class ObjectSerializer extends BaseSerializer {
    /**
     * Adds nothing beyond BaseSerializer and passes both arguments to it unchanged.
     */
    public ObjectSerializer(SerializerConfig config, ProviderRegistry registry) {
        super(config, registry);
    }
}
