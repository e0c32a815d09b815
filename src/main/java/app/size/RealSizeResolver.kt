/*
 * Holds one fixed Size2 and returns it from the suspending fetch without waiting; two resolvers
 * are equal, and hash alike, exactly when their sizes are equal.
 */
package app.size

class RealSizeResolver(
    val size: Size2,
) : SuspendSource {

    override suspend fun fetch(): Size2 {
        return size
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealSizeResolver) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "RealSizeResolver(size=$size)"
    }
}
