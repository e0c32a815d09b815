/*
 * Tracks one discover section: loading flag, its podcasts and optional error.
 */
package app.discover

import com.alderel.AIPodcast.data.models.VoiceClonePodcast

data class DiscoverSectionState(
    val isLoading: Boolean = true,
    val items: List<VoiceClonePodcast> = emptyList(),
    val errorMessage: String? = null
)
