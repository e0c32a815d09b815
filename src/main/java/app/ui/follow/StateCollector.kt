/*
 * Collects flow values into the follow view model. Kind 0 takes FollowUiState values, and the
 * other kinds take a user id string, which drives FollowManager refreshes or clearing.
 */
package app.ui.follow

import app.follow2.FollowManager
import kotlinx.coroutines.flow.FlowCollector

private class StateCollector(
    private val viewModel: FollowViewModel,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) { when (kind) {
        0 -> run {
            val nextState = FollowViewModel.pruneTranslations(viewModel, value as FollowUiState)
            viewModel.uiState.value = nextState
            val latestState = viewModel.uiState.value
            // Translation is requested again only after the new state is stored, and only if
            // translated mode is on, no translation is running and episodes exist.
            if (
                latestState.isRecentEpisodeTitleTranslated &&
                !latestState.isRecentEpisodeTitleTranslating &&
                latestState.recentEpisodes.isNotEmpty()
            ) {
                viewModel.requestRecentEpisodeTitleTranslations()
            }
        }
        else -> run {
            // Blank ids count as signed out, e.g. "  " takes the else branch.
            val userId = (value as String?)?.takeIf { it.isNotBlank() }
    if (userId != null) {
                // selectedLanguage holds the last user id seen here; a change resets the state for
                // the new user.
                val isNewUser = viewModel.selectedLanguage != userId
                viewModel.selectedLanguage = userId
                val hasSnapshotData = FollowManager.follows.value.isNotEmpty() || FollowManager.recentEpisodes.value.isNotEmpty() || FollowManager.userId.value == userId
                if (isNewUser) {
                    viewModel.uiState.value = viewModel.uiState.value.copy(errorMessage = null, isSignedIn = true, userId = userId, hasCompletedInitialLoad = hasSnapshotData)
                    // No change is submitted while FollowManager.removing is true.
                    if (!FollowManager.removing.value) FollowManager.submitFollowChange(userId, hasSnapshotData)
                } else {
                    // The same user again refreshes without delay.
                    FollowManager.submitFollowChange(userId, skipDelay = true)
                }
            } else {
                // signed out: drop the cached follow data and the user-specific state
                FollowManager.clear()
                viewModel.selectedLanguage = null
                viewModel.uiState.value = viewModel.uiState.value.copy(errorMessage = null, userId = null, hasCompletedInitialLoad = false)
            }
    } }
    }
}
