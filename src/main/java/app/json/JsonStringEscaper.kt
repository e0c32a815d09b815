/*
 * Escapes a string for JSON by wrapping it in quotes and swapping each character that has an entry
 * in a 93-slot lookup table built in the init block. appendEscaped copies unescaped runs in bulk
 * between the inserted escapes.
 */
package app.json

object JsonStringEscaper {
    @JvmField
    val escapeTable: Array<String?>

    // Character following the backslash, or 1 for \u escapes
    @JvmField
    val escapeFlags: ByteArray

    @JvmStatic
    fun appendEscaped(builder: StringBuilder, value: String) {
        builder.append('"')
        var start = 0
        value.forEachIndexed { i, ch ->
            val idx = ch.code
            // Codes 93 and above, and codes with a null entry, stay in the current run; the
            // highest escaped code is 92, the backslash.
            if (idx >= escapeTable.size || escapeTable[idx] == null) return@forEachIndexed
            builder.append(value, start, i)

            builder.append(escapeTable[idx])
            start = i + 1
        }
        // start is still 0 only when nothing was escaped, so the whole string goes in with one
        // append.
        if (start != 0) {
            builder.append(value, start, value.length)
        } else {
            builder.append(value)
        }
        builder.append('"')
    }

    @JvmStatic
    fun toHexChar(i: Int): Char {
        val j = i and 0x0f

        return if (j < 10) (j + '0'.code).toChar() else (j - 10 + 'a'.code).toChar()
    }

    init {
        val table = arrayOfNulls<String>(93)
        val flags = ByteArray(93)

        for (i in 0..31) {
            table[i] = "\\u${toHexChar(i shr 12)}${toHexChar(i shr 8)}${toHexChar(i shr 4)}${toHexChar(i)}"
            flags[i] = 1
        }

        flags['"'.code] = '"'.code.toByte()
        table['"'.code] = "\\\""

        flags['\\'.code] = '\\'.code.toByte()
        table['\\'.code] = "\\\\"

        flags['\t'.code] = 't'.code.toByte()
        table['\t'.code] = "\\t"

        flags['\b'.code] = 'b'.code.toByte()
        table['\b'.code] = "\\b"

        flags['\n'.code] = 'n'.code.toByte()
        table['\n'.code] = "\\n"

        flags['\r'.code] = 'r'.code.toByte()
        table['\r'.code] = "\\r"

        flags['\u000c'.code] = 'f'.code.toByte()
        table['\u000c'.code] = "\\f"
        escapeTable = table
        escapeFlags = flags
    }
}
