/*
 * Draws one row of a playlist list: a full-width rounded surface that opens the playlist on tap,
 * with PlaylistRowContent inside and a divider below every row except the last. Callers invoke an
 * instance with a LazyItemScope and an index. The row reads its item from playlists by that index,
 * but the divider check uses the size of holder.playlists, so the divider logic assumes both lists
 * line up.
 */
package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

internal class PlaylistListItem(
    private val playlists: List<PlaylistWithEpisodes>,
    private val deletable: Boolean,
    private val onItemClick: (PlaylistWithEpisodes) -> Unit,
    private val holder: SavedFavoritesUiState,
    private val onRename: (PlaylistWithEpisodes) -> Unit,
    private val onDelete: (PlaylistWithEpisodes) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = playlists[index]
        // Menu open state is remembered per row, so each row keeps its own expanded flag across
        // recompositions.
        val menuExpanded = remember { mutableStateOf(false) }
        // The playlist whose listId is "default" never gets the overflow menu, even when deletable
        // is true; for every other row the menu follows deletable.
        val isDefaultPlaylist = item.list.listId == "default"
        val showOverflow = deletable && !isDefaultPlaylist
        val interactionSource = remember { MutableInteractionSource() }
        // indication = null turns off the press ripple, and the click lambda is remembered against
        // onItemClick and item, so it is rebuilt only when one of them changes.
        Surface(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick =
                            remember(
                                onItemClick,
                                item,
                            ) {
                                { onItemClick(item) }
                            },
                    ),
            shape = RoundedCornerShape(size = 12.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        ) {
            PlaylistRowContent(
                playlist = item,
                showMenu = showOverflow,
                menuExpanded = menuExpanded,
                onRename = onRename,
                onDelete = onDelete,
            )
        }
        // Separator between rows, left out after the last one
        if (index < holder.playlists.size - 1) {
            // With three playlists in holder, indices 0 and 1 get a divider and index 2 does not;
            // the line is inset 16dp on each side and drawn at 30% opacity.
            HorizontalDivider(
                modifier =
                    Modifier.padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = 4.dp,
                        bottom = 4.dp,
                    ),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f),
            )
        }
    }
}
