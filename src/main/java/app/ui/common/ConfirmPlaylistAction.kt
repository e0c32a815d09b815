package app.ui.common

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.profile.PlaylistActionCoroutine
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirm of the rename-playlist dialog (the body of DeferredAction kind 2, whose class waits on its
 * other kinds): renames the playlist in [playlistState] of [profileName] (the user id) to the text in
 * [nameState] when all three are non-blank, and closes the dialog either way.
 */
class ConfirmPlaylistAction(
    private val profileName: String?,
    private val scope: CoroutineScope,
    private val playlistState: MutableState<*>,
    private val nameState: MutableState<*>,
    private val context: Context,
    private val dialogState: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val listId = (playlistState.value as PlaylistWithEpisodes?)?.list?.listId
        if (!profileName.isNullOrBlank() && !listId.isNullOrBlank() && (nameState.value as String).isNotBlank()) {
            scope.launch { PlaylistActionCoroutine(0, profileName, listId, context, nameState as MutableState<Any?>)(this) }
        }
        (dialogState as MutableState<Boolean>).value = false
    }
}
