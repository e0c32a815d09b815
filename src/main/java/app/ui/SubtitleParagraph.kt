/*
 * Holds one subtitle paragraph's text and the pixel gap that follows it.
 */
package app.ui

data class SubtitleParagraph(
    val text: String,
    val spacingAfterPx: Int,
)
