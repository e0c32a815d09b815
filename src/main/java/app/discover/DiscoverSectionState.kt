package app.discover

/**
 * Starts as loading with no items, so a new section shows its loading state before its first
 * result; a null error means no failure.
 */
data class DiscoverSectionState(
    val isLoading: Boolean = true,
    val items: List<DiscoverItem> = emptyList(),
    val error: String? = null
)
