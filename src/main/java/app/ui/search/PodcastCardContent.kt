/*
 * Renders one podcast search result as a row: a rounded, cropped thumbnail, a text column and a
 * quick-follow button at the end. The text column shows the name and then either the owner name
 * or, if there is none, the description. The button's query callback toggles follow state through
 * the shared FollowManager, and only a new follow calls onPlayClick.
 */
package app.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.follow2.FollowManager
import app.login.clipRounded
import app.ui.components.PodcastQuickFollowButton
import app.ui.components.PodcastRowThumbnailImage

import com.alderel.AIPodcast.data.models.Podcast

@Composable
internal fun PodcastCardContent(
  variant: Int,
  podcast: Podcast,
  onClick: () -> Unit,
  onPlayClick: (String) -> Unit,
  onMoreClick: (String) -> Unit,
) {
  Row(
    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    PodcastRowThumbnailImage(
      imageUrl = podcast.imageUrl,
      title = podcast.name,
      modifier = Modifier.size(64.dp).clipRounded(12.dp),
      contentScale = ContentScale.Crop,
    )
    // A weight of 1f gives this column all the width left after the fixed 64dp thumbnail and the
    // button, so long titles ellipsize instead of pushing the button out of the row.
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(4.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = podcast.name,
        style = MaterialTheme.typography.bodyMedium.copy(
          fontWeight = FontWeight.SemiBold
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
      )
      // The owner line takes precedence; the description is shown only when there is no owner
      val owner = podcast.rssOwnerName?.takeIf { !it.isBlank() }
      if (owner != null) {
        Text(
          text = owner,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
        )
      } else {
        // A null description and a blank one are treated alike, so a podcast with neither an owner
        // nor a description shows only its title.
        val desc = podcast.description?.takeIf { !it.isNullOrBlank() }
        if (desc != null) {
          Text(
            text = desc,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
          )
        }
      }
    }
    // The card's onClick is handed to the button as its login navigation, and onMoreClick receives
    // the names the button resolves.
    PodcastQuickFollowButton(
      podcast = podcast,
      onNavigateLogin = onClick,
      onNameResolved = onMoreClick,
      onQueryChanged = { resolved ->
        // The button asks for the change; the follow list decides which one it is.
        if (FollowManager.followedPodcastIds.contains(resolved.uuid)) {
          FollowManager.unfollowPodcast(resolved)
        } else {
          FollowManager.followPodcast(resolved)
          // This runs only after a follow, with the name taken from the resolved podcast.
          onPlayClick(resolved.name)
        }
      },
    )
  }
}
