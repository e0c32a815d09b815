package app.textpreview

import android.util.LruCache
import androidx.core.text.HtmlCompat

object HtmlText {
    private val tagRegex = Regex("<[^>]*>")
    // Block-level boundary tags. Tags can carry attributes (`<p class="x">`), hence the
    // generic end-of-tag class.
    private val lineBreakRegex = Regex(
        "<br\\b[^>]*>|</?(?:p|div|li|ul|ol|h[1-6]|blockquote|figure|hr)\\b[^>]*>",
        RegexOption.IGNORE_CASE,
    )
    private val whitespaceRegex = Regex("\\s+")
    // fromHtml() pads the text it emits around block boundaries — collapse any run of
    // 2+ newlines to one empty line.
    private val blankLinesRegex = Regex("\n{2,}")
    // A leading `<![CDATA[` opener and a trailing `]]>` terminator are stripped before parsing.
    private val cdataStartRegex = Regex("^\\s*<!\\[CDATA\\[", RegexOption.IGNORE_CASE)
    private val cdataEndRegex = Regex("\\]\\]>\\s*$", RegexOption.IGNORE_CASE)
    // Character references, with or without their terminating ';'.
    private val entityRegex = Regex("&(?:#[xX][0-9a-fA-F]+;?|#[0-9]+;?|[A-Za-z][A-Za-z0-9]*;?)")

    internal val textCache = LruCache<String, String>(200)

    // Both caches below are bounded by *bytes held* (see WeightedLruCache).
    private val cacheBudgetBytes = 2 * 1024 * 1024

    /**
     * Each cache has its own budget of 2,097,152 bytes, about a million chars of key plus value.
     */
    private val summaryCache = WeightedLruCache(cacheBudgetBytes)

    private val plainTextCache = WeightedLruCache(cacheBudgetBytes)

    /**
     * The list snippet from HTML markup: structural boundary tags become spaces first so
     * their words stay apart, other tags are stripped, entities are decoded and whitespace
     * is collapsed. The result holds at most PREVIEW_LIMIT chars and never splits a
     * surrogate pair.
     */
    fun summarize(raw: String): String {
        if (raw.isEmpty()) return ""
        val key = PreviewKey(raw)
        summaryCache[key]?.let { return it }
        val input = stripCdata(raw)
        // Start at 1,000 chars of markup, since stripping tags and entities shrinks the text below
        // the raw length.
        var request = minOf(input.length.toLong(), 4L * PREVIEW_LIMIT)
        var text: String
        while (true) {
            var cut = request.toInt()
            if (cut != input.length) {
                // Never end *inside* a tag: an unclosed '<' pulls the cut to just past the
                // next '>'.
                if (input.lastIndexOf('<', cut - 1) > input.lastIndexOf('>', cut - 1)) {
                    val closing = input.indexOf('>', cut)
                    if (closing >= 0) cut = closing + 1
                }
                if (cut != input.length) {
                    // Never end inside an entity: one the cut split mid-way is taken whole.
                    val amp = input.lastIndexOf('&', cut - 1)
                    val segment = if (amp >= 0) entityRegex.find(input, amp) else null
                    // find() may match a later entity, so only one that starts at this '&' and
                    // crosses the cut counts.
                    if (segment != null && segment.range.first == amp && segment.range.last >= cut) {
                        cut = segment.range.last + 1
                    }
                    // Never end between the two halves of a surrogate pair.
                    if (cut in 1 until input.length &&
                        input[cut - 1].isHighSurrogate() && input[cut].isLowSurrogate()
                    ) {
                        cut++
                    }
                }
            }
            // Boundary tags become spaces before the generic strip, so "<p>a</p><p>b</p>" yields
            // "a b", not "ab".
            var stripped = input.substring(0, cut)
                .replace(lineBreakRegex, " ")
                .replace(tagRegex, "")
            // Only scan for entities when there is a '&' at all.
            if ('&' in stripped) stripped = stripped.replace(entityRegex, ::decodeEntitiesExtended)
            text = stripped
                .replace('\u00A0', ' ')
                .replace(whitespaceRegex, " ")
                .trim()
            // Each retry parses again from the start. A 1,000-char cut grows to 2,000, then 4,000,
            // capped at the input length.
            if (text.length >= PREVIEW_LIMIT || cut == input.length) break
            // Underfilled: retry with a longer prefix (at least double the current one).
            request = minOf(input.length.toLong(), maxOf(2 * cut.toLong(), cut + 1L))
        }
        val end = minOf(PREVIEW_LIMIT, text.length)
        // Don't strand a high surrogate at the cap.
        val summary = text.substring(
            0,
            if (end in 1 until text.length && text[end - 1].isHighSurrogate() && text[end].isLowSurrogate()) {
                // With end at 250, dropping the high surrogate leaves 249 chars.
                end - 1
            } else {
                end
            },
        )
        // Empty input returns before this point, so it is never cached.
        summaryCache.put(key, summary)
        return summary
    }

    /**
     * Whole Html parse, memoised by raw body.
     */
    fun toPlainText(raw: String): String {
        if (raw.isEmpty()) return ""
        // The key is the raw String itself, not a PreviewKey, so each body is parsed once while it
        // stays cached.
        return plainTextCache[raw] ?: run {
            // Legacy fromHtml() keeps non-breaking spaces; flatten them to plain spaces.
            // fromHtml() also pads the text it emits around block boundaries, so collapse any
            // run of 2+ newlines to one empty line.
            val converted = HtmlCompat.fromHtml(stripCdata(raw), HtmlCompat.FROM_HTML_MODE_LEGACY)
                .toString()
                .replace('\u00A0', ' ')
                .lines()
                .joinToString("\n") { it.trim() }
                .replace(blankLinesRegex, "\n\n")
                .trim()
            plainTextCache.put(raw, converted)
            converted
        }
    }

    // Drops a leading CDATA opener and, when it was present, a trailing CDATA terminator.
    private fun stripCdata(raw: String): String {
        // Without a leading opener, a trailing ']]>' is left in place.
        val opener = cdataStartRegex.find(raw) ?: return raw
        val body = raw.substring(opener.range.last + 1)
        return cdataEndRegex.replace(body, "")
    }
}

// Decodes one character reference matched by entityRegex, whose ';' may be missing. A name or
// number that stands for no character is kept as written.
private fun decodeEntitiesExtended(match: MatchResult): CharSequence {
    val body = match.value.substring(1).removeSuffix(";")
    val codePoint = when {
        body.startsWith("#x", ignoreCase = true) -> body.substring(2).toIntOrNull(16)
        body.startsWith("#") -> body.substring(1).toIntOrNull()
        else -> {
            val decoded = HtmlCompat.fromHtml("&$body;", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            return if (decoded == "&$body;") match.value else decoded
        }
    }
    return if (codePoint != null && Character.isValidCodePoint(codePoint)) String(Character.toChars(codePoint)) else match.value
}
