/*
 * Draws a followed podcast as a square, cropped cover image stacked above a fixed-height caption
 * holding the podcast name. The class holds one PodcastFollow, and Content is an extension on
 * ColumnScope, so it can only be called from inside a Column's content lambda.
 */
package app.ui.follow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alderel.AIPodcast.data.models.PodcastFollow
import app.ui.components.StableAsyncImage

/**
 * Renders the content of a follow item card (image + title).
 */
class FollowItemContent(
  private val podcastFollow: PodcastFollow
) {
  @Composable
  fun ColumnScope.Content() {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // The image fills the card width, and aspectRatio(1f) sets its height equal to that width.
      // Crop with Center alignment fills the square and trims the edges of non-square covers
      // evenly.
      StableAsyncImage.render(
        podcastFollow.imageUrl,
        podcastFollow.podcastName,
        Modifier
          .fillMaxWidth()
          .aspectRatio(1f),
        ContentScale.Crop,
        Alignment.Center, null, null, null, null, currentComposer, 0, 0
      )

      // The caption has a fixed height of 68.dp, and 12.dp of padding on each side leaves 44.dp
      // for text. Two lines at an 18.sp line height use 36.sp of that at default font scale, so
      // cards stay the same height.
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .height(68.dp)
          .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Setting both minLines and maxLines to 2 makes short names still reserve two lines.
        // Longer names are cut off with an ellipsis after the second line.
        Text(
          text = podcastFollow.podcastName,
          style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp
          ),
          maxLines = 2,
          minLines = 2,
          overflow = TextOverflow.Ellipsis
        )
      }
    }
  }
}
