package r4

import kotlinx.serialization.KSerializer

/** Provides a contextual serializer for the given type-argument serializers. */
abstract class c {
    abstract fun a(typeArgumentsSerializers: List<*>): KSerializer<*>
}
