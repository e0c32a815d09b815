package app.ui

/**
 * A list entry: its items, each a marker and its text.
 */
data class ListBlock(val items: List<ArticleMarkdownListItem>) : ArticleMarkdownBlock
