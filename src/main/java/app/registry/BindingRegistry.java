/*
 * Registration callbacks keyed by Kotlin classes: serializer bindings for a class pair or a single
 * class, plus functions that decorate, provide or build.
 */
package app.registry;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public interface BindingRegistry {
    public void bind(KClass clazz1, KClass clazz2, kotlinx.serialization.KSerializer binding);
    public void decorate(KClass clazz, Function1 function1);
    public void bindInstance(KClass clazz, kotlinx.serialization.KSerializer binding);
    public void provide(KClass clazz, Function1 function1);
    public void factory(KClass clazz, Function1 function1);
}
