/*
 * Builds the overflow menu of the playback screen in Jetpack Compose: a three-dot button that
 * opens a dropdown of action rows for favouriting, following, viewing the podcast, offline
 * caching, subtitle export, two display toggles and feedback. PlaybackMenuRow draws one row as a
 * button or a checkbox, and PlaybackMenuDivider separates the groups. PlaybackMoreMenu holds the
 * only state, whether the dropdown is open. Every other flag comes from the caller: the menu
 * reports clicks through the callbacks and shows the new values when the caller recomposes it.
 * moreMenu forwards the same values to PlaybackMoreMenu for Java callers.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkAdded
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase

import app.playback2.EpisodeDownloadItem

/**
 * Draws one menu row with a tick slot, an icon and a label. With checked = null the row acts as a
 * plain button. With true or false it acts as a checkbox, and the tick shows only when checked is
 * true.
 */
@Composable
fun PlaybackMenuRow(
    text: String,
    icon: ImageVector,
    enabled: Boolean = true,
    checked: Boolean? = null,
    onClick: () -> Unit
) {
    // Disabled rows keep their layout but fade to 36% white, against 95% when enabled. The tick,
    // the icon and the label all share this colour.
    val contentColor = Color.White.copy(alpha = if (enabled) 0.95f else 0.36f)
    // Rows with a checked state are exposed as checkboxes, the rest as buttons.
    val rowModifier = if (checked == null) {
        Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick)
    } else {
        // The new value from toggleable is ignored because onClick takes no argument, so callers
        // must flip their own state, as the display toggles in PlaybackMoreMenu do with
        // !isAlternating.
        Modifier.toggleable(
            value = checked,
            enabled = enabled,
            role = Role.Checkbox,
            onValueChange = { onClick() }
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(rowModifier)
            .heightIn(min = 52.dp)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 16dp slot is laid out even when checked is false or null, so the icon and label of
        // every row line up whether or not a tick is drawn.
        Box(
            modifier = Modifier.size(16.dp),
            contentAlignment = Alignment.Center
        ) {
            if (checked == true) {
                Icon(Icons.Default.Check, contentDescription = null, tint = contentColor)
            }
        }
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = contentColor
        )
        // weight(1f) gives the label whatever width the tick slot and icon leave, so a long label
        // wraps inside the row instead of pushing past the padding.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = contentColor,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 16.sp,
                lineHeight = 23.sp,
                letterSpacing = 0.sp
            )
        )
    }
}
/**
 * A thin, faint separator, inset from the menu edges, placed between groups of rows.
 */
@Composable
fun PlaybackMenuDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 22.dp, vertical = 7.dp),
        thickness = 0.75.dp,
        color = Color.White.copy(alpha = 0.09f)
    )
}
/**
 * Shows the three-dot button and its dropdown. Every action row calls its callback and then closes
 * the menu, but the two display toggles leave it open. The dark colour tints the top of the menu
 * background.
 */
@Composable
fun PlaybackMoreMenu(
    hasBilingualSubtitleCues: Boolean,
    isAlternating: Boolean,
    isKeepScreenAwake: Boolean,
    offlinePhase: OfflineDownloadPhase?,
    offlineDownloadItem: EpisodeDownloadItem?,
    offlineReady: Boolean,
    isFavorited: Boolean,
    canFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    isSubscribed: Boolean,
    isFollowUpdating: Boolean,
    canFollow: Boolean,
    onFollowToggle: () -> Unit,
    canViewPodcast: Boolean,
    onViewPodcast: () -> Unit,
    onFeedbackIssue: () -> Unit,
    onAlternatingToggle: (Boolean) -> Unit,
    onKeepScreenAwakeToggle: (Boolean) -> Unit,
    onDownloadOffline: () -> Unit,
    onCancelOffline: () -> Unit,
    onRemoveOffline: () -> Unit,
    onExportSubtitle: () -> Unit,
    dark: Color
) {
    // Open or closed is the menu's only state, and it goes back to closed if this composable
    // leaves the composition.
    var menuExpanded by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val menuShape = RoundedCornerShape(28.dp)
    // Caps the menu at 280dp but keeps 16dp clear on each side of a narrow screen. A 300dp-wide
    // screen gives 268dp and a 400dp one gives 280dp, and the coercion stops the width going
    // negative on screens under 32dp.
    val menuWidth = minOf(280.dp, (LocalConfiguration.current.screenWidthDp - 32).coerceAtLeast(0).dp)
    // The top colour moves 24% of the way from the fixed grey toward dark. dark is made opaque
    // first so its alpha cannot leak into the blend.
    val menuBackground = Brush.verticalGradient(
        colors = listOf(
            lerp(Color(0xFF292C30), dark.copy(alpha = 1f), 0.24f),
            Color(0xFF242528)
        )
    )
    val menuBorder = Brush.verticalGradient(
        colors = listOf(
            Color.White.copy(alpha = 0.20f),
            Color.White.copy(alpha = 0.05f),
            Color.White.copy(alpha = 0.10f)
        )
    )
    Box {
        IconButton(
            onClick = { menuExpanded = true },
            modifier = Modifier.size(48.dp)
        ) {
            Icon(
                Icons.Default.MoreVert,
                contentDescription = "更多",
                tint = Color.White,
                modifier = Modifier.size(30.dp)
            )
        }
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            modifier = Modifier
                .width(menuWidth)
                .background(menuBackground, menuShape)
                .testTag("playback.more.menu"),
            shape = menuShape,
            containerColor = Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 16.dp,
            border = BorderStroke(0.75.dp, menuBorder)
        ) {
            // The row is enabled by canFavorite alone, while its label and icon switch on
            // isFavorited.
            PlaybackMenuRow(
                if (isFavorited) "已收藏" else "收藏",
                if (isFavorited) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                enabled = canFavorite
            ) {
                onFavoriteClick()
                menuExpanded = false
            }
            // Disabled while isFollowUpdating is true, so taps do nothing until the pending follow
            // change is reported back. checked = isSubscribed makes this row a checkbox.
            PlaybackMenuRow(
                if (isSubscribed) "已加入书架" else "加入书架",
                if (isSubscribed) Icons.Default.BookmarkAdded else Icons.Default.BookmarkBorder,
                enabled = !isFollowUpdating && canFollow,
                checked = isSubscribed
            ) { onFollowToggle(); menuExpanded = false }
            PlaybackMenuRow(
                "查看播客",
                Icons.Default.Podcasts,
                enabled = canViewPodcast
            ) { onViewPodcast(); menuExpanded = false }

            PlaybackMenuDivider()
            // Offer a download, a cancel while one is running, or a removal once the episode is cached.
            val offlineInProgress = offlinePhase != null || offlineDownloadItem != null
            // offlineReady takes priority over the in-progress signals. When ready, the removal
            // row shows even if a phase or an item is still present. When not ready and either a
            // phase or an item exists, the cancel row shows. When neither holds, the download row
            // shows.
            if (!offlineReady && !offlineInProgress) {
                PlaybackMenuRow("离线下载", Icons.Default.Download) {
                    onDownloadOffline()
                    menuExpanded = false
                }
            } else if (!offlineReady) {
                PlaybackMenuRow("取消离线下载", Icons.Default.Close) {
                    onCancelOffline()
                    menuExpanded = false
                }
            } else {
                PlaybackMenuRow("删除离线缓存", Icons.Default.Delete) {
                    onRemoveOffline()
                    menuExpanded = false
                }
            }

            // The export row and the divider before it appear only when bilingual subtitle cues
            // exist.
            if (hasBilingualSubtitleCues) {
                PlaybackMenuDivider()
                PlaybackMenuRow("导出字幕", Icons.Default.Share) {
                    onExportSubtitle()
                    menuExpanded = false
                }
            }

            PlaybackMenuDivider()
            // These two rows do not close the menu, so the tick can change in place. They pass the
            // negation of the current flag and rely on the caller to feed the new value back in.
            PlaybackMenuRow("交替配色", Icons.Default.Palette, checked = isAlternating) { onAlternatingToggle(!isAlternating) }
            PlaybackMenuRow("保持屏幕常亮", Icons.Default.PowerSettingsNew, checked = isKeepScreenAwake) { onKeepScreenAwakeToggle(!isKeepScreenAwake) }
            PlaybackMenuRow("问题反馈", Icons.Default.BugReport) { onFeedbackIssue(); menuExpanded = false }
        }
    }
}

/**
 * [PlaybackMoreMenu] for Java callers, in their argument order (the follow flags as canFollow,
 * isFollowUpdating), with the menu tint as a packed colour.
 */
@Composable
fun moreMenu(
    hasBilingualSubtitleCues: Boolean,
    isAlternating: Boolean,
    isKeepScreenAwake: Boolean,
    offlinePhase: OfflineDownloadPhase?,
    offlineDownloadItem: EpisodeDownloadItem?,
    offlineReady: Boolean,
    isFavorited: Boolean,
    canFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    isSubscribed: Boolean,
    canFollow: Boolean,
    isFollowUpdating: Boolean,
    onFollowToggle: () -> Unit,
    canViewPodcast: Boolean,
    onViewPodcast: () -> Unit,
    onFeedbackIssue: () -> Unit,
    onAlternatingToggle: (Boolean) -> Unit,
    onKeepScreenAwakeToggle: (Boolean) -> Unit,
    onDownloadOffline: () -> Unit,
    onCancelOffline: () -> Unit,
    onRemoveOffline: () -> Unit,
    onExportSubtitle: () -> Unit,
    dark: Long,
) {
    // Puts canFollow and isFollowUpdating back into PlaybackMoreMenu's order. It also builds the
    // Color from dark's raw bits through toULong, so dark must already hold a packed Compose
    // colour value rather than a plain ARGB int widened to Long.
    PlaybackMoreMenu(
        hasBilingualSubtitleCues, isAlternating, isKeepScreenAwake, offlinePhase, offlineDownloadItem, offlineReady,
        isFavorited, canFavorite, onFavoriteClick, isSubscribed, isFollowUpdating, canFollow, onFollowToggle,
        canViewPodcast, onViewPodcast, onFeedbackIssue, onAlternatingToggle, onKeepScreenAwakeToggle,
        onDownloadOffline, onCancelOffline, onRemoveOffline, onExportSubtitle, Color(dark.toULong()),
    )
}
