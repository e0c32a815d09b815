/*
 * Acts as one zero-argument function object whose body is picked by the integer kind set at
 * construction, with the two captured values first and second cast to whatever that body needs. A
 * caller builds one instance per use site and invokes it later. Each call reads only kind, first
 * and second and shares no other state between cases. Most cases return Unit, but case 12 returns
 * a Boolean, the serialization cases return descriptors or a name map, and unlisted kinds return a
 * one-element list.
 */
package androidx.compose.animation.core

import app.common.coroutines.i0
import app.common.coroutines.m0_2
import android.content.Context
import android.net.Uri
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import c4.i
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.Podcast
import com.google.android.gms.internal.play_billing.u1_2
import k4.f
import kotlin.reflect.KClass
import o4.a0_2
import o4.f1_2
import o4.z_2
import playback.EpisodeDownloadTarget
import playback.OfflineDownloadManager
import playback.OfflineEpisodeService
import app.playback2.SuspendAction
import app.ui.profile.ListeningDurationUiState
import app.ui.profile.ListeningOverviewViewModel
import app.ui.search.SearchUiState
import app.ui.search.SearchViewModel
import app.ui.subscription.PlanTier
import app.ui.NavLambda
import app.ui.PodcastDetail
import app.ui.SharedStateHolder

/**
 * No-argument callback that runs one of several lambda bodies, chosen by [kind].
 */
class BranchingFunction0(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : () -> Any? {
    /**
     * The casts run on every call, so a kind paired with values of the wrong types fails with
     * ClassCastException only when invoked, not when constructed.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Kinds 0 through 6 pass both captured values to a helper on another type and return
            // that helper's result unchanged.
            0 -> AnimateAsStateKt.a(first as i<Any?>, second)
            1 -> LazyStaggeredGridItemProviderKt.b(first as State<*>, second as LazyStaggeredGridState)
            2 -> TextFieldSelectionState.b(first as TextFieldSelectionState, second as Handle)
            3 -> TextFieldSelectionState_androidKt.c(first as i0, second as Function1<*, *>)
            4 -> ComposerImpl.a(first as ComposerImpl, second as MovableContentStateReference)
            5 -> Recomposer.d(first as MutableScatterSet<Any>, second as ControlledComposition)
            6 -> CompositionErrorContextImpl.a(first as CompositionErrorContextImpl, second)
            7 -> {
                val suspendedBlock = first as () -> Unit
                val target = second as EpisodeDownloadTarget
                // The captured block runs before the download is cancelled twice: in the manager
                // by episode uuid, and in the service with the episode and its playback run.
                suspendedBlock()
                OfflineDownloadManager.cancelDownload(target.episode.uuid)
                OfflineEpisodeService.cancelDownload(target.episode, target.playbackRun)
                Unit
            }
            8 -> {
                val payload = first as com.alderel.AIPodcast.data.models.UpdateDialogPayload
                val suspendedBlock = second as () -> Unit
                // The block runs only for payloads whose force flag is false; forced payloads make
                // this a no-op.
                if (!payload.force) {
                    suspendedBlock()
                }
                Unit
            }
            // Kinds 9, 11, 14, 15, 19 and 27 share one shape: first is a callback and second, or
            // for kind 19 its date, is its argument.
            9 -> {
                (first as (com.alderel.AIPodcast.data.models.TopEpisode) -> Unit)(second as com.alderel.AIPodcast.data.models.TopEpisode)
                Unit
            }
            10 -> {
                val serialName = first as String
                val serializer = second as k4.g_2
                u1_2.g(serialName, m4.c.c, emptyArray<m4.g_2>(), f(serializer, 0))
            }
            11 -> {
                (first as (com.alderel.AIPodcast.data.models.Chapter) -> Unit)(second as com.alderel.AIPodcast.data.models.Chapter)
                Unit
            }
            12 -> {
                val index = first as Int?
                val listState = second as LazyListState
                // A null index gives false without touching the layout; for example, index 4 with
                // visible items 2 through 6 gives true, and index 9 gives false.
                index != null && listState.layoutInfo.visibleItemsInfo.any { it.index == index }
            }
            13 -> {
                val currentLanguage = first as AudioLanguage
                val onSwitch = second as (AudioLanguage) -> Unit
                // Toggles between two languages: ORIGINAL becomes CHINESE, and any other value,
                // CHINESE included, becomes ORIGINAL.
                onSwitch(if (currentLanguage == AudioLanguage.ORIGINAL) AudioLanguage.CHINESE else AudioLanguage.ORIGINAL)
                Unit
            }
            14 -> {
                (first as (com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata) -> Unit)(second as com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata)
                Unit
            }
            15 -> {
                (first as (com.alderel.AIPodcast.data.models.PlaybackHistoryItem) -> Unit)(second as com.alderel.AIPodcast.data.models.PlaybackHistoryItem)
                Unit
            }
            16 -> {
                val iconRefreshCounter = first as MutableIntState
                val hasCoverBeenAttempted = second as MutableState<Boolean>
                // Both states change together: the counter goes up by one and the attempted flag
                // is set, so readers of either state see this as one step.
                iconRefreshCounter.intValue++
                hasCoverBeenAttempted.value = true
                Unit
            }
            // The route is built by placing second straight into the template, so "abc" becomes
            // "podcast/abc/search".
            17 -> {
                (first as NavHostController).navigate("podcast/${second as String}/search", null, null)
                Unit
            }
            18 -> {
                // A null podcast makes this a no-op; otherwise the shared state is written before
                // navigating, so it is set by the time navigate is called.
                val uiModel = first as Podcast?
                val navController = second as NavHostController
                uiModel?.let { podcast ->
                    SharedStateHolder.state.k(null, PodcastDetail(podcast))
                    navController.navigate("share-image-preview", NavLambda(5))
                }
                Unit
            }
            19 -> {
                (first as (Any?) -> Unit)((second as com.alderel.AIPodcast.data.models.ListeningDurationDay).date)
                Unit
            }
            20 -> {
                val viewModel = first as ListeningOverviewViewModel
                // Two gates apply: the state passed in second must not be loading, and the view
                // model must have a non-null requestId while its own uiState is also not loading.
                if (!((second as State<*>).value as ListeningDurationUiState).isLoading) {
                    val uiState = viewModel.uiState
                    val requestId = viewModel.requestId
                    if (requestId != null && !(uiState.value as ListeningDurationUiState).isLoading) {
                        // Mark the state as loading before the request is launched
                        while (true) {
                            val current = uiState.value
                            // The loop reads the current value, builds a copy with isLoading set
                            // to true, and repeats until uiState.i reports success for that pair.
                            if (uiState.i(current, (current as ListeningDurationUiState).copy(isLoading = true))) break
                        }
                        m0_2.m(viewModel.viewModelScope, null, null, SuspendAction(viewModel, requestId, null, 15), 3)
                    }
                }
                Unit
            }
            21 -> {
                val serializer = first as a0_2
                val serialName = second as String
                // An existing stored value is reused; only when it is null is a new descriptor
                // built from the enum constants.
                var descriptor: f1_2? = serializer.d as z_2?
                if (descriptor == null) {
                    val values = serializer.c_2 as Array<Enum<*>>
                    // The size passed in matches the number of constants; an enum of three values
                    // gives z_2(serialName, 3) followed by three j calls, one per name.
                    descriptor = z_2(serialName, values.size)
                    for (value in values) {
                        descriptor.j(value.name, false)
                    }
                }
                descriptor
            }
            22 -> {
                val serialName = first as String
                val serializer = second as a0_2
                u1_2.g(serialName, m4.m.e, emptyArray<m4.g_2>(), a0.a_2(serializer, 15))
            }
            23 -> {
                val focusManager = first as FocusManager
                val viewModel = second as SearchViewModel
                // Focus is cleared before the search runs, and the search uses the text held in
                // the view model's state.
                focusManager.clearFocus(force = false)
                viewModel.search((viewModel.mutableState.value as SearchUiState).currentText)
                Unit
            }
            24 -> {
                (first as NavHostController).navigate("podcast-list?query=${Uri.encode(((second as State<*>).value as SearchUiState).initialQuery)}", null, null)
                Unit
            }
            25 -> {
                (first as MutableTransitionState<Any>).targetState = (second as MutableState<Boolean>).value
                Unit
            }
            26 -> {
                val context = first as Context
                val scope = second as i0
                m0_2.m(scope, null, null, SuspendAction(context, null, 12), 3)
                Unit
            }
            27 -> {
                (first as (PlanTier) -> Unit)(second as PlanTier)
                Unit
            }
            28 -> {
                val descriptor = first as m4.g_2
                val json = second as p4.c
                // LinkedHashMap keeps names in insertion order and maps each alternative name to
                // the index of the element that declared it.
                val map = LinkedHashMap<String, Int>()
                val configuration = json.a
                q4.m.p(descriptor, json)
                val elementsCount = descriptor.d()
                // Collect the alternative names of each element, rejecting a name used twice
                for (index in 0 until elementsCount) {
                    // singleOrNull yields null when an element has zero or several such
                    // annotations, so such an element adds no names.
                    val annotation = descriptor.f(index).filterIsInstance<p4.q>().singleOrNull()
                    if (annotation != null) {
                        val names = annotation.names()
                        if (names != null) {
                            for (name in names) {
                                val elementName = if (descriptor.kind == m4.l_2.b) "enum value" else "property"
                                // The check also covers repeats inside one element; if elements 0
                                // and 2 both list "id", reaching element 2 throws, naming both.
                                if (map.containsKey(name)) {
                                    throw k4.l_2("The suggested name '$name' for $elementName ${descriptor.e(index)} is already one of the names for $elementName ${descriptor.e(map.getValue(name))} in $descriptor")
                                }
                                map[name] = index
                            }
                        }
                    }
                }
                // When no element declares alternative names, an empty map is returned instead of
                // the mutable map that was built.
                if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            else -> listOf((first as b0.h_2) to (second as KClass<*>))
        }
    }
}
