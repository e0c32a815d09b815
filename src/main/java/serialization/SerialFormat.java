package serialization;

import codec.StructureEncoder;
import codec.ValueEncoder;

/**
 * Combines value and structure encoding and declares no members of its own.
 */
public interface SerialFormat extends ValueEncoder, StructureEncoder {
}
