/*
 * Pairs a width and a height, both ButtonLabel values, and compares, hashes and prints them field
 * by field.
 */
package app.size

data class Size2(
    val width: ButtonLabel,
    val height: ButtonLabel,
) {

    companion object {
        @JvmField val ORIGINAL = Size2(Cap, Cap)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size2) return false
        return width == other.width && height == other.height
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        // Multiplying by 31 before adding the height makes the hash depend on order, so swapping
        // width and height usually changes it.
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
