/*
 * Renders one of several small pieces of composable UI, chosen by the integer `kind` fixed at
 * construction. The pieces are a slider thumb, text labels for buttons and dialogs, loading and
 * empty states for podcast and listening sections, and inline loading or error rows. Each call to
 * invoke runs one branch of a when on kind, so a given instance always draws the same content.
 * Many branches emit bare children with no wrapping layout and rely on the container that calls
 * invoke to arrange them. The private helpers at the end hold the bodies for kinds 24 through 28.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.ui.podcast.PodcastDetailScreen.episodeSectionEmptyState
import app.ui.podcast.PodcastDetailScreen.episodeSectionLoadingPlaceholder
import app.ui.podcast.podcastDetailLoadingState
import app.ui.profile.rankingEmptyState as listeningTrendEmptyState
import app.ui.SliderThumbSize as PlaybackThumbSize

// Groups several small composable contents (button labels, list items, slider thumb);
// `kind` selects which one is shown. `scope` is the receiver of the calling container.
class ComposableLambdaGroup(val kind: Int) {

    @Composable
    operator fun invoke(scope: Any) {
        // Kind values with no branch of their own, including negatives and anything above 28, fall
        // through to the else label.
        when (kind) {
            0 -> {
                // Slider thumb
                val offsetPx = with(LocalDensity.current) { 4.dp.toPx() }
                // The translation shifts only where the thumb is drawn, not its measured size, so
                // its layout slot stays PlaybackThumbSize. Border precedes background in the
                // chain, so the faint outline is drawn over the white fill.
                Box(
                    Modifier.size(PlaybackThumbSize)
                        .graphicsLayer { translationY = offsetPx }
                        .border(1.dp, Color(0x14000000), CircleShape)
                        .background(Color.White, CircleShape)
                )
            }
            1 -> Text(text = "知道了")
            2 -> Text(text = "去登录")
            3 -> Text(text = "取消")
            4 -> Text(text = "反馈问题")
            // Kinds 5, 6, 15, 16, 18 and 19 all render this same label; kinds 27 and 28 reach the
            // same text through retryLabel.
            5 -> Text(text = "重试")
            6 -> Text(text = "重试")
            7 -> Text(text = "清空")
            // The icon, spacer and text are emitted as siblings with no Row here. They sit side by
            // side only when the calling slot lays children out horizontally, as a Material
            // button's content does.
            8 -> {
                Icon(Icons.Default.Add, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(text = "新建播放列表")
            }
            9 -> Text(text = "取消")
            10 -> podcastDetailLoadingState()
            11 -> episodeSectionLoadingPlaceholder()
            // 12 and 14 also passed a flag (false, true) that the section's empty state has no parameter for.
            12 -> episodeSectionEmptyState("暂无集数")
            13 -> episodeSectionLoadingPlaceholder()
            14 -> episodeSectionEmptyState("暂无热门内容")
            15 -> Text(text = "重试")
            16 -> Text(text = "重试")
            17 -> {
                // Arrangement.spacedBy puts one 12dp gap between the icon and the text. weight(1f)
                // gives the text all remaining width, so a longer message wraps instead of pushing
                // the icon aside.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Warning,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.error
                    )
                    Text(
                        text = "加载失败",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            18 -> Text(text = "重试")
            19 -> Text(text = "重试")
            20 -> {
                // The spinner and text are centered together as one group, with the 8dp start
                // padding on the text acting as the gap.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Text(
                        text = "加载更多...",
                        modifier = Modifier.padding(start = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            21 -> Text(
                text = "使用条款",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
            22 -> Text(
                text = "隐私政策",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
            // Like kind 8, this depends on the caller's horizontal layout; here the gap comes from
            // the text's start padding rather than a Spacer.
            23 -> {
                Icon(Icons.Default.ContentCopy, contentDescription = null)
                Text(text = "复制微信号 demo_user", modifier = Modifier.padding(start = 8.dp))
            }
            24 -> listeningLoadingItem()
            25 -> listeningTrendEmptyItem()
            26 -> listeningDataLoadingRow()
            27 -> retryLabel()
            28 -> retryLabel()
            else -> Text(text = "删除")
        }
    }

    @Composable
    private fun listeningLoadingItem() {
        // The two padding calls stack: 14 + 24 gives 38dp above the spinner and 24dp below it.
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 14.dp).padding(vertical = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    @Composable
    private fun listeningTrendEmptyItem() {
        // Uses the same 14dp top inset as listeningLoadingItem.
        listeningTrendEmptyState(Modifier.padding(top = 14.dp))
    }

    @Composable
    private fun listeningDataLoadingRow() {
        // heightIn(min = 280.dp) keeps the row at least 280dp tall, and the spinner and text are
        // centered vertically within that height.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 280.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator()
            Spacer(Modifier.width(8.dp))
            Text(text = "正在加载收听数据", style = MaterialTheme.typography.bodyMedium)
        }
    }

    @Composable
    private fun retryLabel() {
        // Shared by kinds 27 and 28.
        Text(text = "重试")
    }
}
