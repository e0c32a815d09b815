/*
 * A heading block of a markdown article, holding its styled text and its level number.
 */
package app.ui

import androidx.compose.ui.text.AnnotatedString

data class Heading(val text: AnnotatedString, val level: Int) : ArticleMarkdownBlock
