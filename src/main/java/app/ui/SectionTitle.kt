package app.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * Article section-title block holding text; equality compares text, like Quote.
 */
data class SectionTitle(val text: AnnotatedString) : ArticleMarkdownBlock
