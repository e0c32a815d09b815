package app.ui.topcharts

/** What a top chart ranks by: the route's "type" argument (genre, country or language). */
enum class PodcastSearchLambdas {
    GENRE,
    COUNTRY,
    LANGUAGE,
}
