package app.ui

import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

/**
 * A playlist row's "rename" (id 1): holds the playlist in [first], its name as the starting text in
 * [second], and opens the rename dialog ([third]).
 */
class MultiStateUpdater(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val third: MutableState<*>,
    private val id: Int,
) : (PlaylistWithEpisodes) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(playlist: PlaylistWithEpisodes) {
        (first as MutableState<PlaylistWithEpisodes?>).value = playlist
        (second as MutableState<String>).value = playlist.list.listName
        (third as MutableState<Boolean>).value = true
    }
}
