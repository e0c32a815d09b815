/*
 * Thin factories that build kotlinx.serialization serializers for nullable values, strings,
 * arrays, lists and maps, each one passing straight through to the library's builtin constructors.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer as ObjectArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.KClass

/**
 * A serializer whose descriptor is already nullable is cast and returned as is, so nullable
 * wrappers never stack. Any other serializer gets the library's nullable wrapper.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KSerializer<T>.nullableSerializer(): KSerializer<T?> =
    if (descriptor.isNullable) this as KSerializer<T?> else this.nullable

fun String.Companion.stringSerializer(): KSerializer<String> = String.serializer()

/**
 * The KClass is needed to create the element array at runtime.
 */
fun <T : Any, E : T?> arraySerializer(
    kClass: KClass<T>,
    elementSerializer: KSerializer<E>,
): KSerializer<Array<E>> =
    ObjectArraySerializer(kClass, elementSerializer)

fun <T : Any> listSerializer(
    elementSerializer: KSerializer<T>,
): KSerializer<List<T>> =
    ListSerializer(elementSerializer)

fun <K : Any, V : Any> mapSerializer(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>,
): KSerializer<Map<K, V>> =
    MapSerializer(keySerializer, valueSerializer)
