/*
 * Calls one repository api endpoint chosen by index and returns its response untyped, leaving the
 * cast to the caller.
 */
package app.podcast.repository

internal class ServiceCallLambda(@JvmField val index: Int, @JvmField val repository: PodcastRepository4) {
    suspend operator fun invoke(): Any? {
        // Indices 0 to 7 each pick a fixed endpoint; every other index, negative ones included,
        // goes to getWomenZone.
        return when (index) {
            0 -> repository.api.getHealthZone()
            1 -> repository.api.getInvestorZone()
            2 -> repository.api.getJapaneseZone()
            3 -> repository.api.getKidsZone()
            4 -> repository.api.getKoreanZone()
            5 -> repository.api.getLanguageBeginnersZone()
            6 -> repository.api.getSiliconValleyZone()
            7 -> repository.api.getSupportedPodcasts()
            else -> repository.api.getWomenZone()
        }
    }
}
