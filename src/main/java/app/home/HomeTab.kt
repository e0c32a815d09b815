package app.home

/**
 * The home pager's tabs. [pageSize] is the page requested per load; CURATED_LIBRARY shows the
 * curated library screen and makes no feed request of its own.
 */
enum class HomeTab(val label: String, private val size: Int) {
    RECOMMENDED("推荐", 8),
    SEA_REGION("华语", 20),
    AI_NEWS("AI资讯", 20),
    INSIGHTFUL_GAMES("深度新闻", 20),
    CURATED_LIBRARY("精选库", 15);

    fun pageSize(): Int = size

    companion object {
        /** Users within the new-user window see the curated library right after recommendations. */
        val NEW_USER_TABS: List<HomeTab> = listOf(RECOMMENDED, CURATED_LIBRARY, SEA_REGION, AI_NEWS, INSIGHTFUL_GAMES)
        val DEFAULT_TABS: List<HomeTab> = listOf(RECOMMENDED, SEA_REGION, AI_NEWS, INSIGHTFUL_GAMES, CURATED_LIBRARY)
    }
}
