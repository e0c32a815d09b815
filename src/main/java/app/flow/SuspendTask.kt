/*
 * SuspendTask packs an integer kind and four untyped slots, and run picks one of eight private
 * suspend functions by kind, casting the slots to that function's parameter types. Kind 1 turns a
 * subscriber count into commands and runs a kind-0 task for each distinct command. The other kinds
 * drive separate jobs: loading and uploading listening records, producing a translation state,
 * showing a delayed loading flag, handling list events, translating a podcast description and
 * jumping to the recommended tab. A slot of the wrong type fails with ClassCastException at the
 * cast in run.
 */
package app.flow

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import app.playback2.EpisodeListeningStats
import app.playback2.ResolveAudioUrlLambda
import app.ui.PlaybackScreenKt
import app.ui.podcast.PodcastDetailViewModel
import app.ui.podcast.TranslationContentUiState
import app.home.HomeFeedViewModel
import app.home.HomeTab
import app.channels.OverflowPolicy
import app.channels.PlayerController
import app.flow.impl.ChannelTransformFlow
import app.flow.impl.ListEventHandler
import app.support.DropPredicate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Slots are positional and each kind reads its own set; for example, kind 2 reads only first and
 * fourth, and kind 6 ignores first.
 */
class SuspendTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? {
        // Any kind outside 0–6 falls through to scrollToRecommended, so first must then be a
        // PagerState.
        return when (kind) {
            0 -> collectFlowState(
                command = first as ChapterFlowState,
                upstream = second as Flow,
                shared = third as Collectable,
                initialValue = fourth as Float?
            )
            1 -> collectPlaybackState(
                started = first as BilingualSwitchTask,
                upstream = second as Flow,
                shared = third as Collectable,
                initialValue = fourth as Float?
            )
            2 -> loadRecordsFromPrefs(
                scope = first as CoroutineScope,
                preferences = fourth as SharedPreferences
            )
            3 -> produceTranslationState(
                state = first as ProduceStateScope<Pair<String, Any?>>,
                text = fourth as String
            )
            4 -> updateLoadingFlag(
                blocked = first as State<Boolean>,
                message = second as State<String?>,
                enabled = third as State<Boolean>,
                visible = fourth as MutableState<Boolean>
            )
            5 -> collectLazyList(
                channel = first as PlayerController,
                items = second as List<*>,
                listState = third as LazyListState,
                selected = fourth as MutableState<Boolean>
            )
            6 -> translatePodcastDescription(
                podcast = second as Podcast,
                source = third as String,
                viewModel = fourth as PodcastDetailViewModel
            )
            else -> scrollToRecommended(
                pagerState = first as PagerState,
                tabs = second as List<HomeTab>,
                viewModel = third as HomeFeedViewModel,
                pendingTab = fourth as State<String?>
            )
        }
    }
}

/**
 * START suspends while upstream is collected into shared. STOP returns at once, because the
 * caller's collectLatest has already cancelled the previous command's collection.
 */
private suspend fun collectFlowState(
    command: ChapterFlowState,
    upstream: Flow,
    shared: Collectable,
    initialValue: Float?
): Any? {
    when (command) {
        ChapterFlowState.START -> upstream.collect(shared)
        ChapterFlowState.STOP -> Unit
        ChapterFlowState.STOP_AND_RESET -> {
            // The noValue marker means no initial value was given, so the replay cache is cleared
            // instead of a value being emitted.
            if (initialValue === EpisodeSource.noValue) {
                shared.resetReplayCache()
                return Unit
            }
            shared.tryEmit(initialValue)
        }
    }
    return Unit
}

/**
 * Three start policies are handled: eagerly collects at once, lazily waits for the first
 * subscriber, and any other policy is turned into a stream of commands.
 */
private suspend fun collectPlaybackState(
    started: BilingualSwitchTask,
    upstream: Flow,
    shared: Collectable,
    initialValue: Float?
): Any? {
    if (started === StartPolicies.eagerly) {
        upstream.collect(shared)
        return Unit
    }
    if (started !== StartPolicies.lazily) {
        // The subscriber count flows through the policy's CommandProducer into a channel-backed
        // flow, and DropWhileFlow then filters leading elements with DropPredicate kind 2.
        val count = shared.subscriptionCount
        val producer = CommandProducer(started, null)
        BufferDefaults.bufferSize
        val commands = ChannelTransformFlow(producer, count, EmptyCoroutineContext, -2, OverflowPolicy.SUSPEND)
        var filtered: Flow = DropWhileFlow(commands, DropPredicate(2, null), 0)
        if (filtered !is DistinctSource) {
            filtered = EpisodeSource.distinctUntilChanged(
                filtered,
                EpisodeSource.defaultKeySelector,
                EpisodeSource.defaultEquivalence
            )
        }
        // Because equal values are filtered out, two STARTs in a row reach the handler only once.
        val distinct = if (filtered !is DistinctSource) {
            EpisodeSource.distinctUntilChanged(
                filtered,
                EpisodeSource.defaultKeySelector,
                EpisodeSource.defaultEquivalence
            )
        } else {
            filtered
        }
        // Each new command cancels the handling of the previous one
        EpisodeSource.collectLatest(distinct) { command ->
            SuspendTask(0, command, upstream, shared, initialValue).run()
        }
        return Unit
    }
    // Waits for the first subscriber before collecting
    EpisodeSource.first(shared.subscriptionCount, SubscriberCheck(2, 0, null))
    // Once started this way, collection is never stopped here; it ends only when upstream
    // completes or the coroutine is cancelled.
    upstream.collect(shared)
    return Unit
}

/**
 * Records are read under the shared mutex, so nothing else touches records during the load. The
 * load signals completion, then upload attempts repeat.
 */
private suspend fun loadRecordsFromPrefs(
    scope: CoroutineScope,
    preferences: SharedPreferences
): Any? {
    EpisodeListeningStats.mutex.withLock {
        runCatching {
            // A missing key gives "{}", so the map gets no entries. A parse error is caught and
            // logged, so the upload loop below still runs.
            val json = preferences.getString("records.v1", "{}") ?: "{}"
            val root = JSONObject(json)
            val keys = root.keys()
            while (keys.hasNext()) {
                val episodeId = keys.next()
                // Only values that are JSON objects are kept; a string or number under an episode
                // id is skipped.
                root.optJSONObject(episodeId)?.let { payload ->
                    EpisodeListeningStats.records[episodeId] = payload
                }
            }
        }.exceptionOrNull()?.let { error ->
            Log.w("EpisodeListeningStats", "读取待补传状态失败", error)
        }
    }
    // This runs after the lock is released and whether or not parsing failed, so loading is always
    // marked done.
    EpisodeListeningStats.sendQueue.complete(Unit)
    // The first upload happens right away, then one every 30 000 ms until scope is no longer
    // active or cancellation interrupts delay.
    while (scope.isActive) {
        EpisodeListeningStats.uploadPending()
        delay(30_000L)
    }
    return Unit
}

private suspend fun produceTranslationState(
    state: ProduceStateScope<Pair<String, Any?>>,
    text: String
): Any? {
    // The lambda runs on the IO dispatcher, and the result is published paired with its input
    // text, so a reader can tell which text it belongs to.
    val translatedOrOriginal = withContext(Dispatchers.IO, ResolveAudioUrlLambda(text, null, 3))
    state.value = Pair(text, translatedOrOriginal)
    return Unit
}

/**
 * The flag becomes true only after the three conditions hold at the start and still hold 15 000 ms
 * later.
 */
private suspend fun updateLoadingFlag(
    blocked: State<Boolean>,
    message: State<String?>,
    enabled: State<Boolean>,
    visible: MutableState<Boolean>
): Any? {
    PlaybackScreenKt.contentPadding
    if (blocked.value || message.value != null || !enabled.value) {
        visible.value = false
        return Unit
    }
    // Resetting to false before waiting clears any earlier true, so the flag shows only after a
    // full wait.
    visible.value = false
    delay(15_000L)
    PlaybackScreenKt.contentPadding
    // Checked again because the states can change during the delay; if message turns non-null
    // meanwhile, visible stays false.
    if (!blocked.value && message.value == null && enabled.value) {
        visible.value = true
    }
    return Unit
}

private suspend fun collectLazyList(
    channel: PlayerController,
    items: List<*>,
    listState: LazyListState,
    selected: MutableState<Boolean>
): Any? {
    // Each new event from the controller cancels the handler still working on the previous one;
    // this returns only when the channel source ends.
    EpisodeSource.collectLatest(
        ChannelSource(channel, false),
        ListEventHandler(items, listState, selected, null)
    )
    return Unit
}

private suspend fun translatePodcastDescription(
    podcast: Podcast,
    source: String,
    viewModel: PodcastDetailViewModel
): Any? {
    val stateRef = viewModel.uiState
    // A blank name falls back to uuid; for example, name "  " gives contextId equal to uuid.
    val contextId = podcast.name.takeIf { it.isNotBlank() } ?: podcast.uuid
    Log.d(
        "PodcastDetailViewModel",
        "准备请求播客简介翻译，contextId=$contextId, textLength=${source.length}, locale=${podcast.language ?: "unknown"}"
    )

    val request = TranslationRequestItem(
        contextType = "podcast_description",
        contextId = podcast.name.takeIf { it.isNotBlank() } ?: podcast.uuid,
        sourceText = source,
        sourceLocale = podcast.language
    )
    // Exactly one request is sent, so only index 0 of the response is used.
    val response = PodcastDetailViewModel.requestTranslations(viewModel, listOf(request))
    val first = response?.firstOrNull()
    Log.d("PodcastDetailViewModel", "播客简介翻译响应: items=${response?.size ?: 0}, firstTranslatedLength=${first?.translatedText?.length ?: 0}")
    val translated = response?.getOrNull(0)?.translatedText
    // Failure covers a null or empty response and a null or blank first text; for example, one
    // item with translatedText "" takes this branch.
    if (response.isNullOrEmpty() || translated.isNullOrBlank()) {
        Log.e("PodcastDetailViewModel", "播客简介翻译失败，未返回有效文本，contextId=${podcast.name.takeIf { it.isNotBlank() } ?: podcast.uuid}")
        // The new state is copied from the current value, so only descriptionTranslation changes;
        // on failure, loading stops and nothing is selected.
        val updated = stateRef.value.copy(
            descriptionTranslation = TranslationContentUiState(
                translatedText = null,
                isSelected = false,
                isLoading = false,
                errorMessage = "翻译失败，请稍后重试"
            )
        )
        stateRef.updateState(null, updated)
    } else {
        Log.d("PodcastDetailViewModel", "播客简介翻译成功，contextId=${podcast.name.takeIf { it.isNotBlank() } ?: podcast.uuid}")
        // On success the translation is selected at once and the loading and error fields are
        // cleared.
        val updated = stateRef.value.copy(
            descriptionTranslation = TranslationContentUiState(
                translatedText = response[0].translatedText,
                isSelected = true,
                isLoading = false,
                errorMessage = null
            )
        )
        stateRef.updateState(null, updated)
    }
    return Unit
}

private suspend fun scrollToRecommended(
    pagerState: PagerState,
    tabs: List<HomeTab>,
    viewModel: HomeFeedViewModel,
    pendingTab: State<String?>
): Any? {
    // Any non-null pending value triggers the jump; its content is not compared with a tab.
    if (pendingTab.value != null) {
        val targetIndex = tabs.indexOf(HomeTab.RECOMMENDED)
        // The scroll suspends until it finishes, so the view model learns of the tab change only
        // after the pager has moved.
        pagerState.scrollToPage(targetIndex)
        viewModel.selectTab(HomeTab.RECOMMENDED)
    }
    return Unit
}
