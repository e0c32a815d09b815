package app.callback

import app.errors.CoroutineErrorHandler
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Resumes [continuation] with the call's response, or with its failure unless the call was cancelled. A response
 * that arrives after cancellation is closed by [CoroutineErrorHandler].
 */
class ResumeCallback(
    private val continuation: CancellableContinuation<Response>,
    val kind: Int,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response, CoroutineErrorHandler.INSTANCE as (Throwable, Response, kotlin.coroutines.CoroutineContext) -> Unit)
    }
}
