/*
 * Output stream that discards every byte. The array overloads still reject a null array, and the
 * three-argument form bounds-checks off and len against the array before discarding.
 */
package app.io.bytes;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    @Override
    public final void write(int b) {
    }

    @Override
    public final void write(byte[] bytes) {
        bytes.getClass();
    }

    @Override
    public final void write(byte[] bytes, int off, int len) {
        bytes.getClass();
        com.google.common.base.Preconditions.checkPositionIndexes(off, len + off, bytes.length);
    }

    @Override
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
