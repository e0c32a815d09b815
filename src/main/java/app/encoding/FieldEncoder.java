/*
 * Sink for values keyed by field descriptor, each call returning an encoder for chaining.
 */
package app.encoding;

import java.io.IOException;

public interface FieldEncoder {
  FieldEncoder add(FieldDescriptor fieldDescriptor, Object obj) throws IOException;

  FieldEncoder addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
}
