/*
 * Wraps dialog content as a record component, printed under the label Content.
 */
package app.ui

data class SubtitleContent(
    val content: DialogContent,
) : RecordComponent {
    override fun toString(): String = "Content(content=$content)"
}
