/*
 * Retrofit response converter that reads a response body into an object through a Moshi adapter,
 * first skipping a leading UTF-8 byte order mark. It rejects bodies that have data after the first
 * JSON value, and it closes the body on every path.
 */
package app.converter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.ByteString;
import retrofit2.Converter;

public final class BomSkippingJsonAdapter implements Converter {
    // UTF-8 byte order mark
    public static final ByteString bomBytes = ByteString.decodeHex("EFBBBF");
    public final JsonAdapter delegate;

    public BomSkippingJsonAdapter(JsonAdapter jsonAdapter) {
        this.delegate = jsonAdapter;
    }

    @Override
    public final Object convert(Object value) throws java.io.IOException {
        ResponseBody apiError = (ResponseBody) value;
        BufferedSource source = apiError.source();
        try {
            // rangeEquals is false when the body has fewer than three bytes, so short or empty
            // bodies go straight to the reader.
            if (source.rangeEquals(0L, bomBytes)) {
                source.skip(bomBytes.size());
            }
            JsonReader reader = JsonReader.of(source);
            Object fromJson = this.delegate.fromJson(reader);
            // Trailing content, such as the second value in {}{}, makes peek return a token other
            // than END_DOCUMENT, so the conversion fails.
            if (reader.peek() == JsonReader.Token.END_DOCUMENT) {
                return fromJson;
            }
            throw new JsonDataException("JSON document was not fully consumed.");
        } finally {
            apiError.close();
        }
    }
}
