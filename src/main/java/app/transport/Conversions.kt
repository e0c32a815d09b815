package app.transport

import app.network.NetworkResponse
import app.network.SourceResponseBody
import coil3.network.NetworkHeaders
import coil3.network.NetworkRequest
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/** The OkHttp request for a network request: its url, method, headers and body. */
suspend fun NetworkRequest.toHttpRequest(): Request {
    val headers = Headers.Builder()
    for ((name, values) in this.headers.asMap()) {
        for (value in values) headers.add(name, value)
    }
    val body = this.body?.let { body ->
        val buffer = Buffer()
        body.writeTo(buffer)
        buffer.readByteString().toRequestBody()
    }
    return Request.Builder().url(url).headers(headers.build()).method(method, body).build()
}

/** The network response for an OkHttp response; its body reads from the response's source. */
fun Response.toNetworkResponse(): NetworkResponse {
    val headers = NetworkHeaders.Builder()
    for ((name, value) in this.headers) {
        headers.add(name, value)
    }
    return NetworkResponse(
        code = code,
        requestMillis = sentRequestAtMillis,
        responseMillis = receivedResponseAtMillis,
        headers = headers.build(),
        body = body?.source()?.let { SourceResponseBody(it) },
        delegate = this,
    )
}
