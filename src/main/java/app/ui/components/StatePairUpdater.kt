package app.ui.components

import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

/** A playlist row's "delete" (id 2): holds the playlist in [first] and opens the delete dialog ([second]). */
class StatePairUpdater(private val first: MutableState<*>, private val second: MutableState<*>, private val id: Int) :
    (PlaylistWithEpisodes) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(playlist: PlaylistWithEpisodes) {
        (first as MutableState<PlaylistWithEpisodes?>).value = playlist
        (second as MutableState<Boolean>).value = true
    }
}
