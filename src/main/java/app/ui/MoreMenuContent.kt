/*
 * Supplies the body of a dropdown-style menu: it holds every flag and callback for the menu items
 * and forwards them unchanged, in order, to MoreMenuItems, whose result it invokes. The only thing
 * it adds is a Density override around the items.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import service.OfflineActionHandler

class MoreMenuContent(
    val density: Density,
    val isDownloadable: Boolean,
    val isSubscribed: Boolean,
    val onSubscribe: () -> Unit,
    val isOfflineAvailable: Boolean,
    val isDownloading: Boolean,
    val isPinned: Boolean,
    val onPin: () -> Unit,
    val canRemove: Boolean,
    val onRemove: () -> Unit,
    val downloadPhase: OfflineDownloadPhase,
    val offlineActionHandler: OfflineActionHandler,
    val isEditable: Boolean,
    val onShare: () -> Unit,
    val onDelete: () -> Unit,
    val onOpenDetails: () -> Unit,
    val isLiked: Boolean,
    val onLike: () -> Unit,
    val isMuted: Boolean,
    val onVolumeChange: (Boolean) -> Unit,
    val isSpeedVisible: Boolean,
    val onSpeedSelect: (Float) -> Unit,
    val onDismissMenu: () -> Unit,
    val menuExpanded: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Overriding LocalDensity makes every dp and sp inside resolve with the passed density
        // rather than the ambient one; with a density of 2, 16.dp becomes 32 px.
        CompositionLocalProvider(LocalDensity provides density) {
            // A new MoreMenuItems is built on each recomposition and called at once. The arguments
            // are positional, so their order must match its constructor.
            MoreMenuItems(
                isDownloadable,
                isSubscribed,
                onSubscribe,
                isOfflineAvailable,
                isDownloading,
                isPinned,
                onPin,
                canRemove,
                onRemove,
                downloadPhase,
                offlineActionHandler,
                isEditable,
                onShare,
                onDelete,
                onOpenDetails,
                isLiked,
                onLike,
                isMuted,
                onVolumeChange,
                isSpeedVisible,
                onSpeedSelect,
                onDismissMenu,
                menuExpanded
            )()
        }
    }
}
