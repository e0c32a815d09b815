/*
 * Renders one top-chart podcast tile: a square cover image with a rank badge laid over its corner,
 * followed by a padded text area with the title and, when present, the feed owner's name. The card
 * object only carries the podcast and its rank. Content is a ColumnScope extension, so it must be
 * called from inside a Column.
 */
package app.ui.topcharts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.StableAsyncImage
import com.alderel.AIPodcast.data.models.TopPodcast

class TopPodcastCard(
    private val podcast: TopPodcast,
    private val rank: Int,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            Box(contentAlignment = Alignment.TopStart) {
                // Full width with an aspect ratio of 1 makes the image a square as wide as the
                // card, cropped to fill it.
                StableAsyncImage(
                    url = podcast.imageUrl,
                    contentDescription = podcast.name,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                    contentScale = ContentScale.Crop,
                )
                // Placed after the image in the Box, so it is drawn on top of the image at the
                // top-start corner.
                RankBadge(rank = rank)
            }
            // The 84dp minimum keeps the text area from collapsing when the title is a single
            // short line.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp)
                    .heightIn(min = 84.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    val titleStyle =
                        MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    // Shows up to three 16sp lines, then an ellipsis; the bodyMedium style is
                    // overridden to 13sp semibold above.
                    Text(
                        text = podcast.name,
                        style = titleStyle,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 16.sp,
                    )
                    // rssOwnerName がある場合のみ表示
                    val influencerName = podcast.rssOwnerName
                    // Null, empty and whitespace-only names all hide the second line.
                    if (!influencerName.isNullOrBlank()) {
                        // Dimmed to 30% opacity of onSurface and cut to one line.
                        Text(
                            text = influencerName,
                            style =
                                MaterialTheme.typography.labelSmall.copy(
                                    fontSize = 10.sp,
                                ),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // The weighted spacer takes any height left over in the text column, keeping the
                // text pinned to the top.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
