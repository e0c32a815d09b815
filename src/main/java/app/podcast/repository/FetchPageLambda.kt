/*
 * Holds a page number and page size, and fetches that page of the home feed each time it is
 * invoked.
 */
package app.podcast.repository

class FetchPageLambda(
    private val `source`: PodcastRepository,
    private val page: Int,
    private val pageSize: Int,
) {
    suspend operator fun invoke(): Any? = source.api.getHomeFeed(page, pageSize)
}
