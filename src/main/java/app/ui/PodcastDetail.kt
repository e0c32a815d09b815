/*
 * Wraps one Podcast so it can be used as a UiState.
 */
package app.ui

import com.alderel.AIPodcast.data.models.Podcast

data class PodcastDetail(val podcast: Podcast) : UiState
