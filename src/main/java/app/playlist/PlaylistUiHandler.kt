/*
 * A single function object whose behaviour is fixed by mode. Mode 0 emits one lazy-list row per
 * stored playlist. Modes 1 and 2 store a string or a playlist and set the flag to null or true.
 * Every other mode keeps only the digits of typed input and resets the phone-auth state. Both
 * state holders are shared with the caller and reused across modes, so what their values mean
 * depends on mode.
 */
package app.playlist

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.auth.PhoneAuthManager
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

class PlaylistUiHandler(
    private val playlistsState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean?>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (mode) {
            0 -> { // list content
                // The parameter is cast to the type this mode expects, so a value of the wrong
                // type throws ClassCastException.
                val scope = param as LazyListScope
                val items = playlistsState.value as List<*>
                scope.items(
                    items,
                    key = { item -> playlistItemKey(item) },
                ) { item ->
                    PlaylistRow(item, loadingState)
                }
            }
            1 -> {
                playlistsState.value = param as String
                loadingState.value = null
            }
            2 -> {
                playlistsState.value = param as PlaylistWithEpisodes
                loadingState.value = true
            }
            3 -> { // phone number input: digits only, at most 11
                // For example, "138-0013-8000-12" keeps the digits "1380013800012", and take(11)
                // then gives "13800138000".
                val filtered = (param as String).filter(Char::isDigit).take(11)
                playlistsState.value = filtered
                loadingState.value = null
                PhoneAuthManager.resetState()
            }
            else -> { // code input: digits only, at most 6
                // This branch also catches any mode other than 0 to 3, including negative ones.
                val filtered = (param as String).filter(Char::isDigit).take(6)
                playlistsState.value = filtered
                loadingState.value = null
                PhoneAuthManager.resetState()
            }
        }
    }
}
