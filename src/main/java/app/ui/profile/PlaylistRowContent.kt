/*
 * Draws one playlist row: a 64 dp cover, the list name and its episode count, an optional overflow
 * menu and a trailing chevron. The menu's open state lives in a MutableState owned by the caller.
 * The menu button sets it to true, and dismissing the menu or choosing either item sets it back to
 * false. Choosing rename or delete also hands the playlist to the matching callback. Passing
 * showMenu as false drops the button and the menu entirely, leaving a plain row.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

@Composable
fun PlaylistRowContent(
    playlist: PlaylistWithEpisodes,
    showMenu: Boolean,
    menuExpanded: MutableState<Boolean>,
    onRename: (PlaylistWithEpisodes) -> Unit,
    onDelete: (PlaylistWithEpisodes) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SavedFavoritesScreens.PlaylistContent(playlist, 64.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                playlist.list.listName,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            )
            Text(
                "${playlist.episodes.size} 个单集",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        if (showMenu) {
            // Wrapping the button and the menu in one Box anchors the dropdown at the button's
            // position.
            Box(contentAlignment = Alignment.TopStart) {
                app.ui.components.CardMoreButton(onClick = { menuExpanded.value = true })
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = { menuExpanded.value = false }
                ) {
                    // Each item closes the menu before calling its callback, so the menu is
                    // already shut if the callback opens a dialog or removes the row.
                    DropdownMenuItem(
                        text = { Text("重命名") },
                        onClick = {
                            menuExpanded.value = false
                            onRename(playlist)
                        }
                    )
                    DropdownMenuItem(
                        text = { Text("删除") },
                        onClick = {
                            menuExpanded.value = false
                            onDelete(playlist)
                        }
                    )
                }
            }
        }
        // Back arrow turned around to act as a forward chevron
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .rotate(180f),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
