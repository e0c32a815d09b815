/*
 * Carries one response's status code, request and response times, headers, optional body and an
 * untyped delegate.
 */
package app.network

import coil3.network.NetworkHeaders

@ConsistentCopyVisibility
data class NetworkResponse internal constructor(
    val code: Int,
    val requestMillis: Long,
    val responseMillis: Long,
    val headers: NetworkHeaders,
    val body: SourceResponseBody?,
    val delegate: Any?,
)
