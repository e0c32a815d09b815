package app.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * DialogButtons entry holding text; data class equality compares text.
 */
data class Quote(val text: AnnotatedString) : DialogButtons
