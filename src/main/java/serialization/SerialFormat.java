/*
 * Marker type joining Encoder and CompositeEncoder, with no members of its own.
 */
package serialization;

import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Encoder;

public interface SerialFormat extends Encoder, CompositeEncoder {
}
