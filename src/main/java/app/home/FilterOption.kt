package app.home

/** What a home tab's chart request filters by: a [Country] or a [Genre]. */
sealed interface FilterOption
