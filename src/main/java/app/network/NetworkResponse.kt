package app.network

/**
 * copy() stays internal like the constructor, so other modules cannot construct one.
 */
@ConsistentCopyVisibility
data class NetworkResponse internal constructor(
    val code: Int,
    val requestMillis: Long,
    val responseMillis: Long,
    val headers: Headers,
    val body: SourceResponseBody?,
    val delegate: Any?,
)
