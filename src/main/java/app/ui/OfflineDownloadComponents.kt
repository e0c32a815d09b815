/*
 * Provides the offline-download controls for an episode: a confirmation dialog for removing a
 * local download, and a 32dp status button. The button checks its inputs in a fixed order. If an
 * automatic-download item is preparing or generating, it shows a spinner with a stop icon.
 * Otherwise, if the offline phase is in progress, it draws a progress ring with a stop icon.
 * Otherwise, if the download is completed or the caller forces the status, it shows a tinted
 * circle with an arrow. In every other case it leaves an empty spacer. The components hold no
 * state; each tap is passed back to the caller through a callback.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem

/**
 * Shows the removal confirmation only while a metadata object is supplied; the caller closes it by
 * passing null again.
 */
@Composable
fun OfflineRemovalDialog(
    metadata: OfflineEpisodeMetadata?,
    onDismiss: () -> Unit,
    onConfirm: (OfflineEpisodeMetadata) -> Unit
) {
    // With null metadata nothing is composed, so the dialog disappears.
    metadata ?: return
    // Tapping outside and the cancel button both call onDismiss; only the confirm button passes
    // the non-null metadata to onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("移除离线下载？") },
        text = {
            Text("确定要移除本地下载文件吗？移除后将无法在无网络环境下播放。")
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(metadata) }) {
                // The theme's error color marks the destructive choice.
                Text("移除", color = MaterialTheme.colorScheme.error)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        }
    )
}

@Composable
fun OfflineStatusButton(
    phase: OfflineDownloadPhase?,
    showStatus: Boolean,
    color: Color?,
    episodeDownloadItem: EpisodeDownloadItem?,
    onCancel: () -> Unit,
    onRemove: () -> Unit
) {
    // The remove affordance appears for a completed phase, or whenever showStatus is true, even if
    // the phase is null.
    val showRemove = showStatus || phase is OfflineDownloadPhase.Completed

    val status = episodeDownloadItem?.phase
    // The download item's status is checked before the offline phase, so a Preparing or Generating
    // item shows the spinner even while the phase is InProgress.
    if (status == DownloadStatus.Preparing || status == DownloadStatus.Generating) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clickable { onCancel() },
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp
            )
            Icon(
                imageVector = Icons.Default.Stop,
                contentDescription = "取消自动下载",
                modifier = Modifier.size(10.dp)
            )
        }
        // The early return keeps the phase-based branches below from also being drawn.
        return
    }

    when {
        phase is OfflineDownloadPhase.InProgress -> {
            // Progress is clamped into 0..1, so out-of-range values still draw a valid arc.
            val progress = phase.progress.coerceIn(0.0, 1.0)
            // The sweep has a minimum: a progress of 0.0 becomes 0.01, giving a 3.6° sliver so the
            // ring never looks empty.
            val visibleProgress = progress.coerceAtLeast(0.01)
            val track = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
            val bar = MaterialTheme.colorScheme.onSurface
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clickable { onCancel() },
                contentAlignment = Alignment.Center
            ) {
                Canvas(modifier = Modifier.size(24.dp)) {
                    val strokeWidth = 2.5.dp.toPx()
                    // The full-circle track sits under the bar at 20% alpha. Both arcs start at
                    // -90°, which is the top of the circle.
                    drawArc(
                        color = track,
                        startAngle = -90f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
                        size = Size(size.width, size.height)
                    )
                    // The sweep grows clockwise from the top; for example, progress 0.25 gives
                    // 90°, which ends at the three o'clock position.
                    drawArc(
                        color = bar,
                        startAngle = -90f,
                        sweepAngle = (visibleProgress * 360.0).toFloat(),
                        useCenter = false,
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
                        size = Size(size.width, size.height)
                    )
                }
                Icon(
                    imageVector = Icons.Default.Stop,
                    contentDescription = "取消下载",
                    modifier = Modifier.size(10.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }

        showRemove -> {
            val tint = color ?: MaterialTheme.colorScheme.primary
            // Luminance of the background decides between a dark or light arrow.
            val brightness = (tint.red * 0.299f) + (tint.green * 0.587f) + (tint.blue * 0.114f)
            // For example, pure yellow (1, 1, 0) weighs 0.886, which is above 0.65, so the arrow
            // is black. Pure blue (0, 0, 1) weighs 0.114, so the arrow is white.
            val arrowTint = if (brightness > 0.65f) Color.Black else Color.White
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clickable { onRemove() },
                contentAlignment = Alignment.Center
            ) {
                // The visible 24dp disc sits inside a 32dp tap target, matching the size of the
                // other two states.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .shadow(elevation = 2.dp, shape = CircleShape)
                        .background(tint, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowDownward,
                        contentDescription = "移除下载",
                        modifier = Modifier.size(14.dp),
                        tint = arrowTint
                    )
                }
            }
        }

        else -> Spacer(Modifier.size(0.dp))
    }
}
