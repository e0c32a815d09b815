package app.ui

import androidx.compose.runtime.State
import app.ui.profile.SavedPlaylistManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pull-to-refresh of the history sheet's saved (kind 0) and playlists (kind 1) pages: reloads the
 * playlists of the user id in [userIdState]; both pages read that one list.
 */
class ScopeStateAction(private val scope: CoroutineScope, private val userIdState: State<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val userId = userIdState.value as String?
        if (!userId.isNullOrBlank()) scope.launch { SavedPlaylistManager.fetchPlaylists(userId) }
    }
}
