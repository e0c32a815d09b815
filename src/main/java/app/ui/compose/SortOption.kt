package app.ui.compose

/** Curated library order; [value] is the server's `sort` parameter and the saved preference. */
enum class SortOption(val value: String) {
    POPULAR("hot"),
    LATEST("latest"),
}
