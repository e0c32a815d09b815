package app.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * Article quote block holding text; data class equality compares text.
 */
data class Quote(val text: AnnotatedString) : ArticleMarkdownBlock
