/*
 * LazyActions packs many small UI actions into one Function0 class, and the constructor's kind
 * picks which one runs. Each branch casts first, second and third to the types it expects, so a
 * caller must pair a kind with matching values or the cast throws ClassCastException. Most
 * branches update state or call callbacks and return Unit, but kinds 11 and 17 return a Boolean
 * and a Triple. The three constructors store the same fields in different argument orders, and the
 * first one fixes kind 17.
 */
package androidx.compose.foundation.lazy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.TopEpisode

import app.ui.EpisodeSelection

import app.home.HomeTab

import app.ui.follow.PageScrollLambda

import app.playback2.EpisodeDownloadItem
import app.playback2.OfflineSuspendTask
import app.playback2.PlaybackSource

import app.ui.screens.FrameCallback

import app.ui.components.EpisodeDownloadCallbacks

import app.nowplaying.CurrentEpisodeState

/**
 * A no-argument action whose behaviour is selected by [kind]; [first], [second] and [third]
 * hold the values captured for that action.
 */
class LazyActions : Function0<Any?> {
    /**
     * Kinds 5 through 19 have their own branches; any other value falls to the else branch, which
     * starts playback.
     */
    @JvmField
    val kind: Int
    @JvmField
    val second: Any?
    @JvmField
    val first: Any?
    @JvmField
    val third: Any?

    constructor(listState: LazyListState, first: MutableState<*>, third: MutableState<*>) {
        // This constructor always produces kind 17, which reads the list state from second and the
        // two flags from first and third.
        kind = 17
        this.second = listState
        this.first = first
        this.third = third
    }

    /**
     * Same fields as the next constructor, but the arguments come in the order second, third,
     * first, and first must be a State.
     */
    constructor(second: Any?, third: Any?, first: State<*>, kind: Int) {
        this.kind = kind
        this.second = second
        this.third = third
        this.first = first
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            5 -> {
                val lifecycleOwner = second as LifecycleOwner
                val isEnabled: State<*> = third as MutableState<*>
                val action = first as State<*>
                // The action is read from its State at invoke time, so the latest lambda runs. It
                // runs only when the flag is true and the lifecycle is at least RESUMED, so in
                // STARTED nothing happens.
                if ((isEnabled.value as Boolean) && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    (action.value as Function0<*>).invoke()
                }
                return Unit
            }
            6 -> {
                val holder = first as EpisodeDownloadCallbacks
                val scope = second as CoroutineScope
                val metadata = third as OfflineEpisodeMetadata
                // Clears the held metadata first, then launches OfflineSuspendTask in scope.
                // launch returns without waiting for the task.
                holder.metadata.value = null
                scope.launch(block = OfflineSuspendTask(metadata, null, 3))
                return Unit
            }
            7 -> {
                val holder = first as EpisodeDownloadCallbacks
                val onConfirm = second as Function1<Any?, Any?>
                val confirmation = third as EpisodeDownloadItem
                // Clears the held item before passing the confirmation's target to onConfirm.
                holder.item.value = null
                onConfirm.invoke(confirmation.target)
                return Unit
            }
            8 -> {
                val onSelect = first as Function1<Any?, Any?>
                val value = second as String
                (third as MutableState<Any?>).value = false
                onSelect.invoke(value)
                return Unit
            }
            9 -> {
                val onSelect = first as Function1<Any?, Any?>
                val expanded = second as MutableState<Any?>
                val sliderValue = third as MutableFloatState
                expanded.value = false
                // The slider's float value is widened to Double before the callback gets it.
                onSelect.invoke(sliderValue.floatValue.toDouble())
                return Unit
            }
            10 -> {
                val validate = second as Function1<Any?, Any?>
                val onChange = third as Function1<Any?, Any?>
                val state = first as State<*>
                // onChange runs only when validate returns null for the current value, and it gets
                // that value minus 15, floored at zero: 40 gives 25.0 and 10 gives 0.0.
                if (validate.invoke((state.value as Number).toDouble()) as Double? == null) {
                    onChange.invoke(((state.value as Number).toDouble() - 15).coerceAtLeast(0.0))
                }
                return Unit
            }
            11 -> {
                val pendingIndex = second as Int?
                val isBusy: State<*> = third as MutableState<*>
                val isDone = first as State<*>
                // True only when not busy, an index is pending, and not yet done. Any one of these
                // failing gives false.
                return !(isBusy.value as Boolean) && pendingIndex != null && !(isDone.value as Boolean)
            }
            12 -> {
                val firstFlag = first as MutableState<Any?>
                val secondFlag = second as MutableState<Any?>
                val thirdFlag = third as MutableState<Any?>
                // Sets the first two flags to false and the third to true, in that order.
                firstFlag.value = false
                secondFlag.value = false
                thirdFlag.value = true
                return Unit
            }
            13 -> {
                val onSelect = first as Function1<Any?, Any?>
                val historyItem = second as PlaybackHistoryItem
                (third as MutableState<Any?>).value = false
                onSelect.invoke(historyItem)
                return Unit
            }
            14 -> {
                val podcastId = first as String?
                val context = second as Context
                val navController: NavController = third as NavHostController
                // Navigates to the "podcast/" route plus the id only when the id is non-null and
                // not blank; otherwise it shows a short toast, since duration 0 is
                // Toast.LENGTH_SHORT.
                if (podcastId != null && !podcastId.isBlank()) {
                    navController.navigate("podcast/" + podcastId, FrameCallback(24))
                } else {
                    Toast.makeText(context, "暂时无法获取节目ID", 0).show()
                }
                return Unit
            }
            15 -> {
                val onSelect = first as Function1<Any?, Any?>
                val selection = second as EpisodeSelection
                (third as MutableState<Any?>).value = false
                onSelect.invoke(selection)
                return Unit
            }
            16 -> {
                val onSave = first as Function1<Any?, Any?>
                val onDismiss = second as Function0<Any?>
                // Saves the current set before dismissing, so onSave sees the value held at the
                // moment of the call.
                onSave.invoke((third as MutableState<*>).value as Set<*>)
                onDismiss.invoke()
                return Unit
            }
            17 -> {
                val listState = second as LazyListState
                val firstFlag: State<*> = first as MutableState<*>
                val secondFlag: State<*> = third as MutableState<*>
                // Returns the first visible index, whether a scroll is in progress, and whether
                // either flag is true.
                return Triple(listState.firstVisibleItemIndex, listState.isScrollInProgress,
                    (firstFlag.value as Boolean) || (secondFlag.value as Boolean))
            }
            18 -> {
                val onActivate = first as Function0<Any?>
                val focusRequester = second as FocusRequester
                val keyboardController = third as SoftwareKeyboardController?
                onActivate.invoke()
                focusRequester.requestFocus(FocusDirection.Enter)
                keyboardController?.show()
                return Unit
            }
            19 -> {
                val tabs = first as List<*>
                val scope = second as CoroutineScope
                val pagerState = third as PagerState
                // indexOf returns -1 when the tab is absent, and then no page scroll is launched.
                val index = tabs.indexOf(HomeTab.CURATED_LIBRARY)
                if (index >= 0) {
                    scope.launch(block = PageScrollLambda(4, pagerState, index))
                }
                return Unit
            }
            else -> {
                // Uses the current episode's source, or PlaybackSource.UNKNOWN when the state
                // holds null or the source is null, and passes it with the episode to onPlay.
                val onPlay = second as Function2<Any?, Any?, Any?>
                val episode = third as TopEpisode
                val current = (first as State<*>).value as CurrentEpisodeState?
                val source = current?.source ?: PlaybackSource.UNKNOWN
                onPlay.invoke(episode, source)
                return Unit
            }
        }
    }
}
