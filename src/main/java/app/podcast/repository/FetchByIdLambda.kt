/*
 * Wraps one request for a country's top episodes, with the id, page and page size fixed when the
 * object is built.
 */
package app.podcast.repository

class FetchByIdLambda(
    private val `source`: PodcastRepository,
    private val id: String,
    private val page: Int,
    private val pageSize: Int,
) {
    suspend operator fun invoke(): Any? = source.api.getTopEpisodesByCountry(id, page, pageSize)
}
