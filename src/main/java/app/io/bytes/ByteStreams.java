/*
 * Reads an InputStream fully into one byte array. toByteArray fills a queue of buffers that grow
 * in size, then joinChunks copies them into a single array of exactly the length read. The static
 * block only constructs a NullOutputStream and keeps no reference to it.
 */
package app.io.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {
    static {
        new NullOutputStream();
    }

    /**
     * Expects chunks in read order, with totalLength no larger than their combined size. If the
     * first chunk holds exactly totalLength bytes it is returned without copying. Example: chunks
     * of 128 and 512 bytes with a total of 300 copy 128 bytes, then 172.
     */
    public static byte[] joinChunks(ArrayDeque chunks, int totalLength) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) chunks.remove();
        if (first.length == totalLength) {
            return first;
        }
        int remaining = totalLength - first.length;
        byte[] result = Arrays.copyOf(first, totalLength);
        while (remaining > 0) {
            byte[] chunk = (byte[]) chunks.remove();
            int count = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, totalLength - remaining, count);
            remaining -= count;
        }
        return result;
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        inputStream.getClass();
        ArrayDeque chunks = new ArrayDeque(20);
        // highestOneBit(0) is 0, so the first buffer is always max(128, 0) = 128 bytes, then grows
        // to 512, 2048 and 8192.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int total = 0;
        while (total < 2147483639) {
            int chunkSize = Math.min(bufferSize, 2147483639 - total);
            byte[] chunk = new byte[chunkSize];
            chunks.add(chunk);
            int offset = 0;
            while (offset < chunkSize) {
                int read = inputStream.read(chunk, offset, chunkSize - offset);
                // At end of stream the last chunk may be only partly filled, so only the total
                // bytes read are joined.
                if (read == -1) {
                    return joinChunks(chunks, total);
                }
                offset += read;
                total += read;
            }
            // Grow the next buffer, saturating at the int range
            bufferSize = com.google.common.primitives.Ints.saturatedCast((long) bufferSize * (bufferSize < 4096 ? 4 : 2));
        }
        // At the cap, one extra read separates a stream that is exactly full (read returns -1)
        // from a longer one, which ends in OutOfMemoryError.
        if (inputStream.read() == -1) {
            return joinChunks(chunks, 2147483639);
        }
        throw new OutOfMemoryError("input is too large to fit in a byte array");
    }
}
