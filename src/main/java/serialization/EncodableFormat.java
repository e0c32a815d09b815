/*
 * Decoder that is also a CompositeDecoder, exposing its Json instance and BaseSerializer.
 */
package serialization;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

public interface EncodableFormat extends Decoder, CompositeDecoder {
    kotlinx.serialization.json.Json getJson();
    BaseSerializer getSerializer();
}
