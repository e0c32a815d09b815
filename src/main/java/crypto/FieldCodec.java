package crypto;

/**
 * Field elements mod 2^255 − 19 as ten limbs of alternately 26 and 25 bits (the layout Curve25519's tables use).
 */
public final class FieldCodec {
    private static final int[] EXPAND_START = {0, 3, 6, 9, 12, 16, 19, 22, 25, 28};
    private static final int[] EXPAND_SHIFT = {0, 2, 3, 5, 6, 0, 1, 3, 4, 6};
    private static final int[] MASK = {0x3ffffff, 0x1ffffff};

    private FieldCodec() {
    }

    /** Reads 32 little-endian bytes into ten limbs. */
    public static long[] toLongArray(byte[] input) {
        long[] output = new long[10];
        for (int i = 0; i < 10; i++) {
            int at = EXPAND_START[i];
            output[i] = (((long) (input[at] & 0xff)
                | ((long) (input[at + 1] & 0xff)) << 8
                | ((long) (input[at + 2] & 0xff)) << 16
                | ((long) (input[at + 3] & 0xff)) << 24) >> EXPAND_SHIFT[i]) & MASK[i & 1];
        }
        return output;
    }
}
