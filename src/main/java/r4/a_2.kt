/*
 * Wraps one fixed serializer and returns it whatever type arguments are given; equality and
 * hashing follow the wrapped serializer.
 */
package r4

class a_2(serializer: kotlinx.serialization.KSerializer<*>) : c() {
    @JvmField
    val a: kotlinx.serialization.KSerializer<*> = serializer

    override fun a(typeArgumentsSerializers: List<*>): kotlinx.serialization.KSerializer<*> = a

    override fun equals(other: Any?): Boolean =
        other is a_2 && other.a == a

    override fun hashCode(): Int = a.hashCode()
}
