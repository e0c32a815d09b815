package app.cache

import com.alderel.AIPodcast.data.models.VoiceClonePodcast

/**
 * The discover zones as last loaded in this process, in DiscoverUiState's section order
 * (voice clone, silicon valley, investor, health, women, language beginners, kids, korean,
 * japanese), so a return to discover shows them at once.
 */
object ItemCache {
    @Volatile var firstItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var secondItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var thirdItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var fourthItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var fifthItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var sixthItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var seventhItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var eighthItems: List<VoiceClonePodcast> = emptyList()
    @Volatile var ninthItems: List<VoiceClonePodcast> = emptyList()
}
