/*
 * Serializes a value to JSON with the given Moshi adapter, writing into an in-memory Okio buffer.
 * It then wraps the resulting bytes as an OkHttp request body typed as UTF-8 JSON.
 */
package app.converter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

internal class MoshiRequestBodyConverter<T>(
    private val adapter: JsonAdapter<T>,
) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)
        adapter.toJson(writer, value)
        // Drains every buffered byte into an immutable ByteString, so the body has a fixed content
        // length.
        val content = buffer.readByteString(buffer.size)
        return RequestBody.create(
            MEDIA_TYPE,
            content
        )
    }

    companion object {
        private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
