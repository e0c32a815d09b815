package app.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * DialogButtons entry holding text; equality compares text, like Quote.
 */
data class SectionTitle(val text: AnnotatedString) : DialogButtons
