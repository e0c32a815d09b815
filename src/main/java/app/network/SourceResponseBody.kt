package app.network

import app.io.ZipExtraReader

@ConsistentCopyVisibility
data class SourceResponseBody internal constructor(val source: ZipExtraReader) : AutoCloseable {
    /**
     * Closing the body closes its reader, so finish reading before calling this.
     */
    override fun close() = source.close()
}
