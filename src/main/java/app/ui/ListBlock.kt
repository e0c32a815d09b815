package app.ui

/**
 * A list entry whose items are untyped and may include nulls.
 */
data class ListBlock(val items: List<Any?>) : ContentItem
