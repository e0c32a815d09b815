package app.textpreview

/**
 * PreviewKey's default limit; summarize() also caps each summary at this many chars.
 */
internal const val PREVIEW_LIMIT = 250

/**
 * Structural cache key for raw feed markup. A data class derives equals/hashCode from
 * `raw` (limit is always PREVIEW_LIMIT).
 */
internal data class PreviewKey(val raw: String, val limit: Int = PREVIEW_LIMIT)
