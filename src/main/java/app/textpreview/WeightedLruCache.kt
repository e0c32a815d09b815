package app.textpreview

import android.util.LruCache

private const val CHAR_BYTES = 2

/**
 * A byte-weighted LRU: each entry costs its UTF-16 payload size (2 bytes/char) of key plus
 * value, so the cache evicts by *memory actually held* rather than entry count.
 */
internal class WeightedLruCache(maxBytes: Int) : LruCache<Any, String>(maxBytes) {
    /**
     * Keys must be PreviewKey or String. A 100-char key with a 50-char value weighs 300 bytes.
     */
    override fun sizeOf(key: Any, value: String): Int =
        (((if (key is PreviewKey) key.raw else key as String).length.toLong() + value.length) * CHAR_BYTES)
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()
            .coerceAtLeast(1) // LruCache rejects negative sizes and zero gains nothing
}
