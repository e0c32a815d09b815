/*
 * Builds a serializer on each request by passing the type-argument serializers to the stored
 * provider function.
 */
package r4

class b_2(
    provider: (typeArgumentsSerializers: List<*>) -> kotlinx.serialization.KSerializer<*>,
) : c() {
    @JvmField
    val a: (typeArgumentsSerializers: List<*>) -> kotlinx.serialization.KSerializer<*> = provider

    override fun a(typeArgumentsSerializers: List<*>): kotlinx.serialization.KSerializer<*> = a.invoke(typeArgumentsSerializers)
}
