/*
 * Runs a coil NetworkRequest through an OkHttp Call.Factory as a suspending call. The request is
 * converted, enqueued, and the coroutine suspends until the continuation handed to ResumeCallback
 * yields a Response. That response is mapped and passed to block, and use closes it once block
 * returns.
 */
package app.errors

import app.callback.ResumeCallback
import coil3.network.NetworkRequest
import app.network.NetworkResponse
import app.transport.toHttpRequest
import app.transport.toNetworkResponse
import kotlin.io.use
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

@JvmInline
value class CallFactoryNetworkClient(
    private val callFactory: Call.Factory,
) {
    suspend fun <T> execute(
        request: NetworkRequest,
        block: suspend (NetworkResponse) -> T,
    ): T {
        val httpRequest = request.toHttpRequest()
        val call = callFactory.newCall(httpRequest)
        // If the coroutine is cancelled while waiting, the OkHttp call is cancelled as well, so
        // the request does not keep running.
        return suspendCancellableCoroutine { continuation: CancellableContinuation<Response> ->
            continuation.invokeOnCancellation { throwable: Throwable? ->
                call.cancel()
            }
            call.enqueue(ResumeCallback(continuation, 3))
        }.use { httpResponse: Response ->
            block(httpResponse.toNetworkResponse())
        }
    }
}
