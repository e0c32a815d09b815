package app.ui

/**
 * 【功能说明】:
 * - 文章 Markdown 内容：标题、原始文本与解析后的内容块。
 */
data class ArticleMarkdownContent(
    val title: String,
    val rawMarkdown: String,
    val blocks: List<ArticleMarkdownBlock>
) : ArticleState
