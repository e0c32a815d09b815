/*
 * Implements a single one-argument function whose behaviour is chosen by an integer `kind`, with
 * two captured values, `first` and `second`, that the chosen branch casts to the types it needs.
 * The branches cover tab navigation, turning a measured height into a state value, masked layer
 * drawing, offline download removal, converting a loaded image into a bitmap, segment looping and
 * seeking, search submission, and history playback. Each branch casts `p0` to its own expected
 * type and returns Unit. If `kind` does not match the types actually passed in, the casts throw
 * ClassCastException.
 */
package androidx.compose.animation.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.playback2.OfflineDownloadManager
import coil3.asDrawable
import coil3.compose.AsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.toTopEpisode
import app.nowplaying.NowPlayingStore
import androidx.navigation.NavGraph.Companion.findStartDestination
import app.playback2.AudioPlayerService as PlaybackController
import app.playback2.PlaybackSource

/**
 * `first` and `second` stay fixed for the life of the instance, so one instance always performs
 * the same action on whatever `p0` each call supplies.
 */
class DispatchLambda(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            26 -> {
                val currentRoute = this.first as String?
                val navController = this.second as NavHostController
                val targetRoute = p0 as String
                // Selecting the route that is already current does nothing, so tapping the active
                // tab again does not navigate.
                if (currentRoute != targetRoute) {
                    navController.navigate(targetRoute) {
                        // Back to the start destination, so tabs don't pile up on the stack.
                        popUpTo(navController.graph.findStartDestination().id)
                        // Prevents a second copy of the target destination when it is already on
                        // top of the stack.
                        launchSingleTop = true
                    }
                }
                Unit
            }
            25 -> {
                val textHeightDp = this.first as Density
                val descriptionHeightDp = this.second as MutableState<Dp>
                val coordinates = p0 as LayoutCoordinates
                // Example: a measured height of 120 px at density 3.0 gives 40.dp, and adding
                // 28.dp stores 68.dp.
                val heightPx = coordinates.size.height.toFloat()
                val heightDp = (heightPx / textHeightDp.density).dp

                val finalHeightDp = 28.dp + heightDp

                // The value is written only when it changes, which avoids needless state writes
                // and the recomposition each write can trigger.
                if (descriptionHeightDp.value != finalHeightDp) {
                    descriptionHeightDp.value = finalHeightDp
                }
                Unit
            }
            22 -> {
                val s0Layer = this.first as GraphicsLayer
                val maskBrush = this.second as Brush
                val drawScope = p0 as DrawScope
                // The order matters. The layer is drawn first and darkened with 38% black, then
                // DstIn keeps that content only where the brush is opaque, so the brush's alpha
                // acts as a fade mask over both.
                drawScope.drawLayer(s0Layer)
                drawScope.drawRect(color = Color.Black.copy(alpha = 0.38f))
                drawScope.drawRect(brush = maskBrush, blendMode = BlendMode.DstIn)
                Unit
            }
            21 -> {
                val coroutineScope = this.first as CoroutineScope
                val isDownloadingState = this.second as MutableState<OfflineEpisodeMetadata?>
                val metadata = p0 as OfflineEpisodeMetadata
                // The removal is launched in the given scope and the branch returns at once
                // without waiting for it; the dialog's state is cleared once it is done.
                coroutineScope.launch {
                    OfflineDownloadManager.remove(metadata)
                    isDownloadingState.value = null
                }
                Unit
            }
            20 -> {
                val context = this.first as Context
                val avatarImageBitmap = this.second as MutableState<Bitmap?>
                // Only the Success state is expected here; any other painter state fails at this
                // cast.
                val drawableResult = p0 as AsyncImagePainter.State.Success
                val drawable = drawableResult.result.image.asDrawable(context.getResources())
                val srcBitmap = drawable.toBitmap(config = Bitmap.Config.ARGB_8888)
                avatarImageBitmap.value = srcBitmap
                Unit
            }
            19 -> {
                val onLoopChange = this.first as Function1<Any?, Any?>
                val isLooping = this.second as MutableState<Boolean>
                val segment = p0 as FullMappingSegment
                // The loop flag is set before the callback runs, so the callback already sees
                // looping as on.
                isLooping.value = true
                onLoopChange(segment)
                Unit
            }
            18 -> {
                val state = this.first as AudioLanguage
                val onSeekTo = this.second as Function1<Any?, Any?>
                val segment = p0 as FullMappingSegment
                val targetTime = when (state) {
                    AudioLanguage.ORIGINAL -> segment.englishStartTime
                    AudioLanguage.CHINESE -> segment.chineseStartTime
                }
                // Adds 0.05 so the seek lands just inside the segment, and the result is clamped
                // at zero. Example: a start of 12.30 seeks to 12.35, while a start of -0.2 gives
                // -0.15, which is clamped to 0.0.
                onSeekTo((targetTime + 0.05).coerceAtLeast(0.0))
                Unit
            }
            16 -> {
                val navController = this.first as NavHostController
                val searchQuery = this.second as MutableState<String>
                val keyboardController = p0 as KeyboardActionScope
                // Blank queries are ignored. Otherwise the trimmed text is URL-encoded, so "  cats
                // & dogs " becomes "cats%20%26%20dogs" in the route.
                if (!searchQuery.value.isBlank()) {
                    val encodedQuery = Uri.encode(searchQuery.value.trim())
                    navController.navigate("search?query=" + encodedQuery)
                }
                Unit
            }
            else -> {
                val controller = this.first as PlaybackController
                val showHistory = this.second as MutableState<Boolean>
                val item = p0 as PlaybackHistoryItem
                controller.playHistoryItem(item, true)
                val episodeState = NowPlayingStore.state
                val episode = item.toTopEpisode()
                // The now-playing store is updated after playback is requested, with the source
                // parsed from the item's raw value.
                NowPlayingStore.setEpisode(episode, PlaybackSource.fromRaw(item.playbackSourceRaw))
                // Closes the history view once the selection has been handed off.
                showHistory.value = false
                Unit
            }
        }
    }
}
