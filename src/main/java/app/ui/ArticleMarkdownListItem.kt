package app.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * 【功能说明】:
 * - Markdown 列表项：列表标记与对应文本。
 */
data class ArticleMarkdownListItem(
    val marker: String,
    val text: AnnotatedString
)
