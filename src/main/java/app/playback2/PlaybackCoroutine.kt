/*
 * Runs one of several small suspend bodies, picked by caseIndex, against three untyped captured
 * values that each branch casts to the types it needs. Branches 0 to 2 act on an
 * AudioPlayerService: they move subtitles for a resumed history item only while it is still the
 * current dual-language episode, record a failed dual-mode setup, and store a new preload job
 * after cancelling pending loads. The remaining branches post a listening-duration request, track
 * screen changes, look up a bundled logo, preload cards around the pager page, report a selection,
 * sync the offline selection and record the first subscription state once. Callers must pass
 * captured values in the order and types the chosen branch casts to, or the cast throws
 * ClassCastException.
 */
package app.playback2

import android.content.Context
import android.util.Log
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.cards.CardItem
import app.cards.CardPreloader
import app.offline.OfflineSelection
import app.reporting.SelectionReporter
import app.ui.CardDrawHelper
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.SubscriptionData
import com.alderel.AIPodcast.data.models.toTopEpisode
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The branch is fixed at construction; any index outside 0 to 8, negative ones included, falls to
 * the subscription branch.
 */
class PlaybackCoroutine(
    private val captured1: Any? = null,
    private val captured2: Any? = null,
    private val captured3: Any? = null,
    private val caseIndex: Int = 0
) : suspend (CoroutineScope) -> Any? {
    /**
     * Most branches return Unit; branch 2 returns the current playback key, branch 3 returns
     * whatever postSignedRequest returns, and branch 5 returns a URI or null.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when(caseIndex) {
            0 -> {
                val service = captured1 as AudioPlayerService
                val conflictKey = captured2 as DualResourceContext
                val historyItem = captured3 as PlaybackHistoryItem
                if (service.currentPlaybackKey() != conflictKey) {
                    // 已切到其他资源，停止恢复
                    return Unit
                }
                // Every later guard also ends quietly: the service's dual episode, the current
                // episode and the history item must share one uuid, and dual mode must still be
                // on, so a late resume cannot move subtitles for another episode.
                if (service.dualEpisodeUuid != historyItem.episode.uuid) return Unit
                val episode = service.currentEpisodeState.value
                // A null current episode also returns here, since its null uuid never equals the
                // history uuid.
                if (episode?.uuid != historyItem.episode.uuid) return Unit
                if (!service.isDualModeState.value) return Unit
                service.updateSubtitlePosition()
                Unit
            }
            1 -> {
                val service = captured1 as AudioPlayerService
                val conflictKey = captured2 as DualResourceContext
                val error = captured3 as Exception
                service.checkLoadStillCurrent(conflictKey)
                service.clearPendingSegment(null)
                // A null error message shows as the text "null" in this string template.
                service.segmentRequestState.value = "双语模式设置失败: ${error.message}"
                Unit
            }
            2 -> {
                val service = captured1 as AudioPlayerService
                // A null id skips the check; an id that differs from requestCounter, e.g. 4 while
                // the counter is 5, throws CancellationException before any pending load is
                // cancelled or the job is stored.
                val scopedRequestId = captured2 as Long?
                scopedRequestId?.takeIf { it != service.requestCounter }?.let {
                    throw CancellationException("生成/历史恢复已属于旧播放会话")
                }
                // Pending loads are cancelled first, and only then is the new job stored in
                // preloadJob.
                service.cancelPendingLoads()
                val launchedJob = captured3 as Job
                service.preloadJob = launchedJob
                service.currentPlaybackKey()
            }
            3 -> {
                val apiPrefix = captured1 as String
                val userId = captured2 as String
                val period = captured3 as String
                // The full endpoint and the bare path are passed separately, and the request's
                // result becomes this branch's result.
                val endpoint = "$apiPrefix/listening-duration/overview"
                ListeningDurationReporter.postSignedRequest(
                    params = mapOf(
                        "user_id" to userId,
                        "period" to period
                    ),
                    endpoint = endpoint,
                    path = "/api/listening-duration/overview"
                )
            }
            4 -> {
                val screen = captured1 as String
                val onNavigateToPlayback = captured2 as () -> Unit
                val currentScreen = captured3 as MutableState<String?>
                // The previous screen is read before it is overwritten so the transition can be
                // checked.
                val prevScreen = currentScreen.value
                currentScreen.value = screen
                // The callback fires only on entering playback from another known screen: "home"
                // to "playback" fires, while null to "playback" and "playback" to "playback" do
                // not.
                if (screen == "playback" && prevScreen != null && prevScreen != "playback") {
                    onNavigateToPlayback()
                }
                Unit
            }
            5 -> {
                val context = captured1 as Context
                val cacheKey = captured2 as String
                // For cacheKey "abc" the file looked up is "abc.jpg".
                val fileName = "$cacheKey.jpg"
                // Any exception thrown by the lookup becomes a null result.
                runCatching { CardDrawHelper.getBundledLogoUri(context, fileName) }.getOrNull()
            }
            6 -> {
                // 预加载当前页及下一页的卡片
                val pagerState = captured1 as PagerState
                val cards = captured2 as List<*>
                val preloader = captured3 as CardPreloader
                // The page is read once so both lookups use the same index.
                val currentPage = pagerState.currentPage
                // getOrNull gives null past the end of the list, which skips all preloading.
                val current = cards.getOrNull(currentPage) as CardItem?
                if (current != null) {
                    preloader.preload(current)
                    // With 4 cards and page 3, the next index 4 is out of range, so only the
                    // current card is preloaded.
                    val next = cards.getOrNull(currentPage + 1) as CardItem?
                    if (next != null) {
                        preloader.preload(next)
                    }
                }
                Unit
            }
            7 -> {
                val selectedValue = (captured1 as State<String?>).value
                val enabled = captured2 as State<Boolean>
                val lastReported = captured3 as MutableState<String?>
                // The second argument is true when the value equals the last reported one, e.g.
                // "A" after "A".
                if (enabled.value && !selectedValue.isNullOrBlank()) {
                    SelectionReporter.report(selectedValue, lastReported.value == selectedValue)
                    lastReported.value = selectedValue
                } else {
                    // Clearing lastReported means the next non-blank value is reported as not
                    // repeated.
                    lastReported.value = null
                }
                Unit
            }
            8 -> {
                val service = captured1 as AudioPlayerService
                val episodeState = captured2 as State<PlaybackHistoryEpisode?>
                val podcastState = captured3 as State<PlaybackHistoryPodcast?>
                val episode = episodeState.value
                // A null episode leaves the offline selection unchanged.
                if (episode != null) {
                    val uuid = episode.uuid
                    val guid = episode.guid
                    val audioUrl = episode.audioUrl
                    val rssUrl = podcastState.value?.rssUrl
                    Log.d("OfflinePlaybackDebug", "MainActivity sync selection: ep=$uuid guid=$guid audio=$audioUrl rss=$rssUrl")
                    // The podcast may be null and is passed as-is to toTopEpisode, while the
                    // source state value is cast to PlaybackSource.
                    OfflineSelection.update(
                        episode.toTopEpisode(podcastState.value),
                        service.playbackSourceState.value as PlaybackSource
                    )
                }
                Unit
            }
            else -> {
                // 仅在尚未记录时记录初始订阅状态
                val userTypeState = captured1 as MutableState<String?>
                val cycleEndState = captured2 as MutableState<Any?>
                val subscriptionState = captured3 as State<SubscriptionData?>
                // Once userType holds a value, later runs change neither state.
                if (userTypeState.value == null) {
                    // Casing uses Locale.ROOT so the result does not vary with device locale, e.g.
                    // "pro" becomes "PRO"; a missing subscription or userType gives "FREE".
                    userTypeState.value = subscriptionState.value?.userType?.uppercase(Locale.ROOT) ?: "FREE"
                    // cycleEnd is written even when it is null.
                    cycleEndState.value = subscriptionState.value?.cycleEndTime
                    Log.d("QuotaExceeded", "📌 记录初始订阅状态: userType=${userTypeState.value}, cycleEnd=${cycleEndState.value}")
                }
                Unit
            }
        }
    }
}
