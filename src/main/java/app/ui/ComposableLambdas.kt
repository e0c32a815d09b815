/*
 * Holds reusable lambdas for several screens in one Function2 class. The constant index picks
 * which branch invoke runs. Most indices treat the two arguments as a Compose Composer and an Int
 * of change flags, and emit a fixed icon, title, text or drag handle through invokeComposable.
 * Indices 3, 4, 5, 21 and 22 instead treat them as a list position and an item, and return a key.
 * Each branch casts its arguments without checking, so callers must pass runtime types that match
 * the index.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Search as OutlinedSearch
import androidx.compose.material.icons.rounded.FilterList
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle

import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PodcastEpisode

/**
 * Shared lambdas of several screens, selected by [index]. Composable entries take
 * (Composer, change flags); key entries take (item index, item).
 */
class ComposableLambdas(
    val index: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Composable branches return Unit and key branches return the computed key. If the arguments
     * do not match the branch for the index, the first cast throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (index) {
            // The white tint sets this apart from index 2, which has the same close icon but keeps
            // the Icon default tint.
            0 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭",
                    tint = Color.White
                )
            }
            1 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "选择要分享的字幕")
            }
            2 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭"
                )
            }
            // Keys FullMappingSegment rows. The segment's own index wins, and the list position is
            // used only when that index is null. For example, a segment with index 7 at position 2
            // yields 7, while a null index at position 2 yields 2.
            3 -> {
                val position = p1 as Int
                val segment = p2 as FullMappingSegment
                segment.index ?: position
            }
            // The position in p1 is ignored and the key is the history item's id, so keys stay
            // distinct only if the ids are.
            4 -> {
                val item = p2 as PlaybackHistoryItem
                item.id
            }
            // Follows the same rule as index 3 (segment index, else position) as a separate entry.
            5 -> {
                val position = p1 as Int
                val segment = p2 as FullMappingSegment
                segment.index ?: position
            }
            6 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "收藏到...")
            }
            // Indices 7, 13, 17, 24, 26 and 28 all share this body, which draws the icon from
            // LazyIcons.getIcon() with the same content description.
            7 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            8 -> invokeComposable(p1, p2) {
                Text(
                    text = "新建播放列表",
                    fontWeight = FontWeight.Bold
                )
            }
            9 -> invokeComposable(p1, p2) {
                Text(text = "请输入标题")
            }
            // Empty content emits nothing, but it still casts and consumes the composer and flag
            // arguments like every other composable branch.
            10 -> invokeComposable(p1, p2) {
            }
            11 -> invokeComposable(p1, p2) {
                // Renders the Material 3 bottom sheet drag handle with all default parameters.
                BottomSheetDefaults.DragHandle()
            }
            12 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = Icons.Rounded.FilterList,
                    contentDescription = "筛选排序",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            13 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            14 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "搜索单集"
                )
            }
            15 -> invokeComposable(p1, p2) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrowshape_turn_up_forward),
                    contentDescription = "分享播客图片"
                )
            }
            16 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "搜索单集")
            }
            17 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            18 -> invokeComposable(p1, p2) {
                Text(
                    text = "在此播客中搜索单集...",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            19 -> invokeComposable(p1, p2) {
                // The null contentDescription marks this icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Outlined.OutlinedSearch,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            20 -> invokeComposable(p1, p2) {
                // Both values are read inside the composable body, so the tint follows the
                // MaterialTheme in effect where this lambda is composed.
                val clearIcon = Icons.Filled.Clear
                val tint = MaterialTheme.colorScheme.onSurfaceVariant
                Icon(
                    imageVector = clearIcon,
                    contentDescription = "清空",
                    modifier = Modifier.size(20.dp),
                    tint = tint
                )
            }
            // Episodes are keyed by uuid and the position is ignored; index 22 repeats exactly
            // this.
            21 -> {
                val episode = p2 as PodcastEpisode
                episode.uuid
            }
            22 -> {
                val episode = p2 as PodcastEpisode
                episode.uuid
            }
            23 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "关于 Bayt")
            }
            24 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            25 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "联系开发者")
            }
            26 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            27 -> invokeComposable(p1, p2) {
                NavigationBarTitle(text = "Bayt播客")
            }
            28 -> invokeComposable(p1, p2) {
                Icon(
                    imageVector = LazyIcons.getIcon(),
                    contentDescription = "返回"
                )
            }
            else -> invokeComposable(p1, p2) {
                // Every index not matched above reaches this branch, including negatives and
                // values past 28, so an out-of-range index renders this title instead of throwing.
                NavigationBarTitle(text = "离线下载")
            }
        }
    }

    // Runs a composable lambda with the composer and change flags handed to invoke;
    // compiled composable lambdas take (Composer, Int) at runtime.
    @Suppress("UNCHECKED_CAST")
    private fun invokeComposable(composer: Any?, changed: Any?, content: @Composable () -> Unit): Unit {
        (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
    }
}
