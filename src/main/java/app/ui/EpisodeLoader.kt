/*
 * Runs one refresh of an episode's saved state from a suspending helper.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.podcast.repository.SavedEpisodesRepository
import com.alderel.AIPodcast.data.models.TopEpisode

private suspend fun EpisodeLoader(
	item: TopEpisode,
	episodeId: String,
	repo: SavedEpisodesRepository,
	signInHintShown: State<String?>,
	friendsListState: MutableState<String>,
	favoritesListState: MutableState<EpisodeDetail?>,
	applyEpisode: MutableState<Boolean>,
	showSignInHint: MutableState<Boolean>,
) {
	// All eight arguments go to the refresh call unchanged and in the same order, so that call
	// does all the work.
	refreshSavedState(item, episodeId, repo, signInHintShown, friendsListState, favoritesListState, applyEpisode, showSignInHint)
}
