package serialization;

import codec.StructureDecoder;
import codec.ValueDecoder;

/**
 * A decoder that also exposes its Json instance and its serializer.
 */
public interface EncodableFormat extends ValueDecoder, StructureDecoder {
    kotlinx.serialization.json.b_2 getJson();
    BaseSerializer getSerializer();
}
