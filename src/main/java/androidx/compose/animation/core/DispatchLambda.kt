package androidx.compose.animation.core

import app.common.coroutines.i0
import app.common.coroutines.m0_2
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.k_2
import android.support.v4.media.session.u
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.z_2
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import androidx.savedstate.serialization.SavedStateConfiguration
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.toTopEpisode
import app.login.LifecycleObserverEffect as ObserverEffect
import app.nowplaying.NowPlayingStore
import app.home.HomeFeedViewModel
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`
import nav.NavigateOptions
import app.playback2.LockscreenMediaManager
import app.playback2.AudioPlayerService as PlaybackController
import app.playback2.PlaybackSource
import app.playback2.SuspendAction

/**
 * One Function1 that serves many call sites: kind selects the branch, and first, second and the
 * argument must have the types that branch casts them to, or a ClassCastException is thrown. Any
 * kind not listed falls through to the else branch.
 */
class DispatchLambda(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            26 -> {
                val currentRoute = this.first as String?
                val navController = this.second as NavHostController
                val targetRoute = p0 as String
                // Navigation happens only when the tapped route differs from the current one, so
                // tapping the active destination does nothing.
                if (currentRoute != targetRoute) {
                    navController.navigate(targetRoute, NavigateOptions(navController, 6))
                }
                Unit
            }
            25 -> {
                val textHeightDp = this.first as Density
                val descriptionHeightDp = this.second as MutableState<Dp>
                val coordinates = p0 as LayoutCoordinates
                val heightPx = coordinates.size.height.toFloat()
                // Measured pixels are converted to dp and 28.dp is added. For example, 84 px at
                // density 3.0 gives 28.dp, so the final height is 56.dp.
                val heightDp = (heightPx / textHeightDp.density).dp

                val finalHeightDp = 28.dp + heightDp

                // The value is written only when it changes, so repeated layout passes with the
                // same size cause no extra state writes.
                if (descriptionHeightDp.value != finalHeightDp) {
                    descriptionHeightDp.value = finalHeightDp
                }
                Unit
            }
            24 -> {
                val owner = this.first as LifecycleOwner
                val viewModel = this.second as HomeFeedViewModel
                val effectScope = p0 as DisposableEffectScope
                val observer = androidx.navigation.a_2(viewModel, 2)
                // The observer is added when the effect starts. The value from ObserverEffect
                // becomes this branch's result.
                owner.lifecycle.addObserver(observer)
                ObserverEffect(owner, observer)
            }
            23 -> SerializableSaverKt.a(this.first as k4.b_2, this.second as SavedStateConfiguration, p0 as Bundle?)
            22 -> {
                val s0Layer = this.first as GraphicsLayer
                val maskBrush = this.second as Brush
                val drawScope = p0 as DrawScope
                // The order matters. The layer is drawn first and dimmed with 38% black, and only
                // then is the brush applied with DstIn. DstIn keeps what is already drawn only
                // where the brush has alpha, so the fade covers both the layer and the dim.
                drawScope.drawLayer(s0Layer)
                drawScope.drawRect(color = Color.Black.copy(alpha = 0.38f))
                drawScope.drawRect(brush = maskBrush, blendMode = BlendMode.DstIn)
                Unit
            }
            21 -> {
                val coroutineScope = this.first as i0
                val isDownloadingState = this.second as MutableState<*>
                val metadata = p0 as OfflineEpisodeMetadata
                // The download is launched in the given scope and the branch returns at once
                // without waiting for it.
                m0_2.m(coroutineScope, null, null, SuspendAction(metadata, isDownloadingState, null, 10), 3)
                Unit
            }
            20 -> {
                val context = this.first as Context
                val avatarImageBitmap = this.second as MutableState<Bitmap?>
                val drawableResult = p0 as x.h_2
                val drawable = w.n.b(drawableResult.b.a, context.getResources())
                // ARGB_8888 is requested explicitly. Each call replaces the stored bitmap with the
                // newly converted one.
                val srcBitmap = drawable.toBitmap(config = Bitmap.Config.ARGB_8888)
                avatarImageBitmap.value = srcBitmap
                Unit
            }
            19 -> {
                val onLoopChange = this.first as Function1<Any?, Any?>
                val isLooping = this.second as MutableState<Boolean>
                val segment = p0 as FullMappingSegment
                // Looping is set to true before the callback runs, so the callback already sees
                // the new state.
                isLooping.value = true
                onLoopChange(segment)
                Unit
            }
            18 -> {
                val state = this.first as AudioLanguage
                val onSeekTo = this.second as Function1<Any?, Any?>
                val segment = p0 as FullMappingSegment
                // The when has one branch for each AudioLanguage value, so a new language must be
                // added here.
                val targetTime = when (state) {
                    AudioLanguage.ENGLISH -> segment.englishStartTime
                    AudioLanguage.CHINESE -> segment.chineseStartTime
                }
                // The seek lands 0.05 past the segment start and is never negative. A start of
                // 1.20 seeks to 1.25, and a start of -0.30 seeks to 0.0.
                onSeekTo((targetTime + 0.05).coerceAtLeast(0.0))
                Unit
            }
            17 -> `SequencesKt___SequencesKt$minus$1`.a(this.first as Ref.BooleanRef, this.second, p0)
            16 -> {
                val navController = this.first as NavHostController
                val searchQuery = this.second as MutableState<String>
                val keyboardController = p0 as KeyboardActionScope
                // A blank query is ignored. Otherwise the query is trimmed and URI-encoded so that
                // spaces or reserved characters cannot break the route's query string.
                if (!searchQuery.value.isBlank()) {
                    val encodedQuery = Uri.encode(searchQuery.value.trim())
                    navController.navigate(z_2.D("search?query=", encodedQuery))
                }
                Unit
            }
            15 -> {
                val context = this.first as k_2
                val manager = this.second as LockscreenMediaManager
                val bitmap = p0 as Bitmap
                val source = MediaMetadataCompat(context.a)
                // The new bundle starts from the existing metadata, so fields other than the album
                // art are kept.
                val bundle = Bundle(source.a)
                u.a(bundle)
                val keyTypes = MediaMetadataCompat.d
                // The album art key is refused if it is registered with any type other than 2. As
                // the exception message states, only that type allows a Bitmap.
                if (keyTypes.containsKey("android.media.metadata.ALBUM_ART")
                    && (keyTypes.get("android.media.metadata.ALBUM_ART") as Int) != 2
                ) {
                    throw IllegalArgumentException("The android.media.metadata.ALBUM_ART key cannot be used to put a Bitmap")
                }
                bundle.putParcelable("android.media.metadata.ALBUM_ART", bitmap)
                val metadata = MediaMetadataCompat(bundle)
                // The session metadata is updated before the notification is shown, so the
                // notification is built with the new art.
                manager.mediaSessionCompat.b(metadata)
                manager.showMediaNotification()
                Unit
            }
            14 -> {
                val handler = this.first as b4.d
                val runnable = this.second as androidx.core.content.res.a_2
                val currentToken = p0 as Throwable?
                handler.a.removeCallbacks(runnable)
            }
            13 -> EditProcessor.a(this.first as EditCommand, this.second as EditProcessor, p0 as EditCommand)
            12 -> TypefaceRequestCache.a(this.first as TypefaceRequestCache, this.second as TypefaceRequest, p0 as TypefaceResult?)
            11 -> FontFamilyResolverImpl.a(this.first as FontFamilyResolverImpl, this.second as TypefaceRequest, p0 as Function1<*, *>?)
            10 -> `SnapshotStateList$Companion$CREATOR$1`.a(this.first as Parcel, this.second as ClassLoader?, p0 as Int?)
            9 -> Operations.a(this.first as Operations, this.second as String?, p0)
            8 -> {
                val composition = this.first as ControlledComposition
                val changes = this.second as MutableScatterSet<*>
                Recomposer.b(composition, changes, p0)
            }
            7 -> {
                val recomposer = this.first as Recomposer
                val cause = this.second as Throwable?
                Recomposer.c(recomposer, cause, p0 as Throwable?)
            }
            6 -> {
                val callback = this.first as Function0<*>
                val menuState = this.second as ContextMenuState
                val offset = p0 as Offset
                ContextMenuArea_androidKt.d(callback, menuState, offset)
            }
            5 -> {
                val animatedContent = this.first as Transition<*>
                val key = this.second as Transition<*>.TransitionAnimationState<*, *>
                val _disposableEffectScope = p0 as DisposableEffectScope?
                TransitionKt.e(animatedContent, key, _disposableEffectScope)
            }
            4 -> {
                val slideAnim = this.first as Transition<*>
                val slideInDeferred = this.second as Transition<*>.DeferredAnimation<*, *>
                val _disposableEffect = p0 as DisposableEffectScope?
                TransitionKt.a(slideAnim, slideInDeferred, _disposableEffect)
            }
            3 -> {
                val floatAnim = this.first as Transition<*>
                val colorAnim = this.second as Transition<*>
                val scope = p0 as DisposableEffectScope?
                TransitionKt.b(floatAnim, colorAnim, scope)
            }
            2 -> {
                val crossfadeScope = this.first as i0
                val parent = this.second as Transition<*>
                val disposable = p0 as DisposableEffectScope?
                Transition.d(crossfadeScope, parent, disposable)
            }
            1 -> {
                val updateFn = this.first as Function2<*, *, *>
                val converter = this.second as TwoWayConverter<*, *>
                val scope = p0 as AnimationScope<*, *>?
                SuspendAnimationKt.f(updateFn, converter, scope)
            }
            0 -> {
                val infinite = this.first as InfiniteTransition
                val state = this.second as InfiniteTransition.TransitionAnimationState<*, *>
                val fxScope = p0 as DisposableEffectScope?
                InfiniteTransitionKt.a(infinite, state, fxScope)
            }
            else -> {
                val controller = this.first as PlaybackController
                val showHistory = this.second as MutableState<Boolean>
                val item = p0 as PlaybackHistoryItem
                // Playback starts first. Then the current episode is replaced with the history
                // item and its playback source, and finally the history view is closed.
                controller.playHistoryItem(item, true)
                val episodeState = NowPlayingStore.state
                val episode = item.toTopEpisode()
                NowPlayingStore.setEpisode(episode, PlaybackSource.fromRaw(item.playbackSourceRaw))
                showHistory.value = false
                Unit
            }
        }
    }
}
