package app.ui.handlers

import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

/**
 * Rename (19) and delete (20) of a playlist row in the history sheet. The sheet's playlists page
 * shows no row menu, so neither is reached and both do nothing.
 */
class ItemHandler(private val id: Int) : (PlaylistWithEpisodes) -> Unit {
    override fun invoke(playlist: PlaylistWithEpisodes) = Unit
}
