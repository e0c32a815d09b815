/*
 * A filter option pairing a genre with the country value it filters by.
 */
package app.home

data class Genre(
    val genre: String,
    val filterByCountry: String
) : FilterOption
