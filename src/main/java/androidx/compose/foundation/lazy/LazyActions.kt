package androidx.compose.foundation.lazy

import app.common.coroutines.i0
import app.common.coroutines.m0_2

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.pager.LazyLayoutPagerKt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.State
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.changelist.OperationKt
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.DropUnlessLifecycleKt
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.TopEpisode

import app.ui.EpisodeSelection
import app.ui.FullScreenSubtitleComponents

import app.home.HomeTab

import app.ui.follow.PageScrollLambda

import app.playback2.EpisodeDownloadItem
import app.playback2.OfflineSuspendTask
import app.playback2.PlaybackSource

import routes.NavOptionsLambda

import screens.DialogContentHolder

import app.nowplaying.CurrentEpisodeState

/**
 * A no-argument action whose behaviour is selected by [kind]; [first], [second] and [third]
 * hold the values captured for that action.
 */
class LazyActions : Function0<Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val second: Any?
    @JvmField
    val first: Any?
    @JvmField
    val third: Any?

    constructor(listState: LazyListState, first: MutableState<*>, third: MutableState<*>) {
        // This constructor always selects branch 17, which reads the list state from second.
        kind = 17
        this.second = listState
        this.first = first
        this.third = third
    }

    /**
     * The parameter order differs from the other constructor, but each value still lands in the
     * same field name.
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
        // Each branch casts the fields to fixed types, so a kind paired with values of other types
        // throws ClassCastException.
        when (kind) {
            0 ->
                return LazyListItemProviderKt.b(first as State<*>, second as LazyListState, third as LazyItemScopeImpl)
            1 ->
                return LazyLayoutPagerKt.c(first as State<*>, second as State<*>, third as Function0<*>)
            2 ->
                return BringIntoViewResponderNode.a(first as BringIntoViewResponderNode, second as LayoutCoordinates,
                    third as Function0<*>)
            3 ->
                return OperationKt.a(first as Anchor, second as SlotWriter, third as OperationErrorContext)
            4 ->
                return DropUnlessLifecycleKt.a(first as LifecycleOwner, second as Lifecycle.State, third as Function0<*>)
            5 -> {
                val lifecycleOwner = second as LifecycleOwner
                val isEnabled: State<*> = third as MutableState<*>
                val action = first as State<*>
                // The stored action runs only while enabled and while the lifecycle is at least
                // RESUMED. Otherwise the call does nothing.
                if ((isEnabled.value as Boolean) && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    (action.value as Function0<*>).invoke()
                }
                return Unit
            }
            6 -> {
                val holder = first as DialogContentHolder
                val scope = second as i0
                val metadata = third as OfflineEpisodeMetadata
                // The pending deletion is cleared before the task is launched.
                holder.pendingDeletion.value = null
                m0_2.m(scope, null, null, OfflineSuspendTask(metadata, null, 3), 3)
                return Unit
            }
            7 -> {
                val holder = first as DialogContentHolder
                val onConfirm = second as Function1<Any?, Any?>
                val confirmation = third as EpisodeDownloadItem
                // The confirmation state is cleared before the callback runs, so the callback sees
                // it already dismissed.
                holder.pendingDownloadConfirmation.value = null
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
                // The slider's Float is widened to Double before it is passed on.
                onSelect.invoke(sliderValue.floatValue.toDouble())
                return Unit
            }
            10 -> {
                val validate = second as Function1<Any?, Any?>
                val onChange = third as Function1<Any?, Any?>
                val state = first as State<*>
                // A step back happens only when validate returns null. The value drops by 15 and
                // is clamped at 0: 40 becomes 25 and 10 becomes 0.
                if (validate.invoke(FullScreenSubtitleComponents.readValue(state)) as Double? == null) {
                    onChange.invoke(((state.value as Number).toDouble() - 15).coerceAtLeast(0.0))
                }
                return Unit
            }
            11 -> {
                val pendingIndex = second as Int?
                val isBusy: State<*> = third as MutableState<*>
                val isDone = first as State<*>
                // True only when not busy, an index is pending and the work is not done. A null
                // index always gives false.
                return !(isBusy.value as Boolean) && pendingIndex != null && !(isDone.value as Boolean)
            }
            12 -> {
                val firstFlag = first as MutableState<Any?>
                val secondFlag = second as MutableState<Any?>
                val thirdFlag = third as MutableState<Any?>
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
                // A null or blank ID shows a short toast instead of navigating. Toast duration 0
                // is LENGTH_SHORT.
                if (podcastId != null && !podcastId.isBlank()) {
                    navController.navigate("podcast/" + podcastId, NavOptionsLambda(23))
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
                // The selection is saved before the dismiss callback runs.
                onSave.invoke((third as MutableState<*>).value as Set<*>)
                onDismiss.invoke()
                return Unit
            }
            17 -> {
                val listState = second as LazyListState
                val firstFlag: State<*> = first as MutableState<*>
                val secondFlag: State<*> = third as MutableState<*>
                // Yields the first visible index, whether a scroll is in progress, and whether
                // either flag is set.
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
                val scope = second as i0
                val pagerState = third as PagerState
                val index = tabs.indexOf(HomeTab.CURATED_LIBRARY)
                // indexOf gives -1 when the tab is absent, and then no scroll is launched.
                if (index >= 0) {
                    m0_2.m(scope, null, null, PageScrollLambda(pagerState, index, null, 4), 3)
                }
                return Unit
            }
            else -> {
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
