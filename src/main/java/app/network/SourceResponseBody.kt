/*
 * Wraps a buffered source as a response body; closing it closes the source.
 */
package app.network

import okio.BufferedSource

@ConsistentCopyVisibility
data class SourceResponseBody internal constructor(val source: BufferedSource) : AutoCloseable {
    override fun close() = source.close()
}
