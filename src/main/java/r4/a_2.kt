package r4

class a_2(serializer: k4.b_2) : c() {
    @JvmField
    val a: k4.b_2 = serializer

    /**
     * Type arguments are ignored, and the same serializer is always returned.
     */
    override fun a(typeArgumentsSerializers: List<*>): k4.b_2 = a

    override fun equals(other: Any?): Boolean =
        other is a_2 && other.a == a

    override fun hashCode(): Int = a.hashCode()
}
