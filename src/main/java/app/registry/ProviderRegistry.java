package app.registry;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.KClass;

public abstract class ProviderRegistry {
    /**
     * Resolves with an empty argument list.
     */
    public static k4.b_2 resolveNoArgs(ProviderRegistry registry, KClass type) {
        return registry.resolve(type, CollectionsKt.emptyList());
    }

    public abstract void register(BindingRegistry registry);

    public abstract k4.b_2 resolve(KClass type, List args);
}
