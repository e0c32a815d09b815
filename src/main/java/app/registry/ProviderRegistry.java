/*
 * Serializer registry keyed by Kotlin class: subclasses register their bindings, then resolve a
 * serializer for a type plus an argument list.
 */
package app.registry;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.KClass;

public abstract class ProviderRegistry {
    /**
     * Shorthand that resolves the type with an empty argument list.
     */
    public static kotlinx.serialization.KSerializer resolveNoArgs(ProviderRegistry registry, KClass type) {
        return registry.resolve(type, CollectionsKt.emptyList());
    }

    public abstract void register(BindingRegistry registry);

    public abstract kotlinx.serialization.KSerializer resolve(KClass type, List args);
}
