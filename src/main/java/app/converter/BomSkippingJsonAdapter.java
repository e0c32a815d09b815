package app.converter;

import app.common.coroutines.IncompleteJsonException;
import app.config.ClientSettings;
import app.http.BodyConverter;
import app.io.ByteBlock;
import app.io.ZipExtraReader;
import app.network2.ApiError;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonUtf8Reader;

/**
 * Reads one JSON value from a response body, closing the body afterwards.
 */
public final class BomSkippingJsonAdapter implements BodyConverter {
    // UTF-8 byte order mark
    public static final ByteBlock bomBytes = ClientSettings.decodeHex("EFBBBF");
    public final JsonAdapter delegate;

    public BomSkippingJsonAdapter(JsonAdapter jsonAdapter) {
        this.delegate = jsonAdapter;
    }

    @Override
    public final Object read(Object value) {
        ApiError apiError = (ApiError) value;
        ZipExtraReader source = apiError.source();
        try {
            // Only the first three bytes are checked. A BOM anywhere else is left for the parser.
            if (source.rangeEquals(0L, bomBytes)) {
                source.skip(bomBytes.data.length);
            }
            JsonUtf8Reader reader = new JsonUtf8Reader(source);
            Object fromJson = this.delegate.fromJson(reader);
            // Trailing content after one complete value fails rather than being silently dropped.
            if (reader.peek() == JsonReader.Token.END_DOCUMENT) {
                return fromJson;
            }
            throw new IncompleteJsonException("JSON document was not fully consumed.");
        } finally {
            // This runs after success, a parse failure or the incomplete-document throw alike.
            apiError.close();
        }
    }
}
