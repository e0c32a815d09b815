package r4

class b_2(
    provider: (typeArgumentsSerializers: List<*>) -> k4.b_2,
) : c() {
    @JvmField
    val a: (typeArgumentsSerializers: List<*>) -> k4.b_2 = provider

    /**
     * The serializer is built on every call from the type arguments and is not cached.
     */
    override fun a(typeArgumentsSerializers: List<*>): k4.b_2 = a.invoke(typeArgumentsSerializers)
}
