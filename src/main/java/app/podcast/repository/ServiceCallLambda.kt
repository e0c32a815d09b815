package app.podcast.repository

/**
 * index picks one api call; anything outside 0..7, negatives included, falls through to WomenZone.
 */
internal class ServiceCallLambda(@JvmField val index: Int, @JvmField val repository: PodcastRepository4) {
    suspend operator fun invoke(): Any? {
        return when (index) {
            0 -> repository.api.HealthZone()
            1 -> repository.api.InvestorZone()
            2 -> repository.api.JapaneseZone()
            3 -> repository.api.KidsZone()
            4 -> repository.api.KoreanZone()
            5 -> repository.api.LanguageBeginnersZone()
            6 -> repository.api.SiliconValleyZone()
            7 -> repository.api.SupportedPodcasts()
            else -> repository.api.WomenZone()
        }
    }
}
