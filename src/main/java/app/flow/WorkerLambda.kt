/*
 * Thin suspend helpers that forward to shared singletons. They send flush requests to
 * ListeningDurationReporter, zone podcast fetches to the repository held by ConfigHolder, and
 * AppStores updates to StateCollector. startLoading checks the four ItemCache lists on the IO
 * dispatcher and runs a ParallelListLoader for the empty ones only, at background thread priority.
 * None of the helpers uses its CoroutineScope receiver; it only ties the call to a coroutine.
 */
package app.flow

import app.cache.ItemCache
import app.follow2.StateCollector
import app.playback2.ConfigHolder
import app.playback2.ListeningDurationReporter
import app.playback2.ParallelListLoader
import app.account.AppStores
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal fun isPositive(count: Int): Boolean {
    return count > 0
}

/**
 * Requests a flush with notification; the next two helpers make the identical call.
 */
internal suspend fun CoroutineScope.scheduleFlushWithNotify() {
    ListeningDurationReporter.scheduleFlush(shouldNotify = true)
}

internal suspend fun CoroutineScope.scheduleFlushWithNotifyAgain() {
    ListeningDurationReporter.scheduleFlush(shouldNotify = true)
}

internal suspend fun CoroutineScope.scheduleFlushWithNotifyOnce() {
    ListeningDurationReporter.scheduleFlush(shouldNotify = true)
}

/**
 * Same flush request with notification turned off.
 */
internal suspend fun CoroutineScope.scheduleFlushSilently() {
    ListeningDurationReporter.scheduleFlush(shouldNotify = false)
}

/**
 * Each fetch reads ConfigHolder.repository.value at call time, so it goes to whichever repository
 * is held then.
 */
internal suspend fun CoroutineScope.fetchDefaultPodcasts() =
    ConfigHolder.repository.value.fetchZonePodcastsDefault()

internal suspend fun CoroutineScope.fetchPagePodcasts() =
    ConfigHolder.repository.value.fetchZonePodcastsPage()

internal suspend fun CoroutineScope.fetchPopularPodcasts() =
    ConfigHolder.repository.value.fetchZonePodcastsPopular()

internal suspend fun CoroutineScope.fetchNewPodcasts() =
    ConfigHolder.repository.value.fetchZonePodcastsNew()

internal suspend fun CoroutineScope.startLoading() {
    withContext(Dispatchers.IO) {
        // The id and old priority are captured first so the finally block can restore that exact
        // thread by id, even if the work resumed on another IO thread. A failed read leaves null.
        val tid = try { android.os.Process.myTid() } catch (_: Throwable) { null }
        val savedPriority = try { tid?.let { android.os.Process.getThreadPriority(it) } } catch (_: Throwable) { null }
        try {
            try { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND) } catch (_: Throwable) {}
            // Only empty lists are flagged; if just the first and third are empty, only those two
            // flags are true.
            val needFirst = ItemCache.first.isEmpty()
            val needSecond = ItemCache.second.isEmpty()
            val needThird = ItemCache.third.isEmpty()
            val needFourth = ItemCache.fourth.isEmpty()
            // Nothing to load when every cache list is already filled
            if (!(needFirst || needSecond || needThird || needFourth)) return@withContext
            // coroutineScope returns only after the loader and every child it starts have
            // finished, so the priority is not restored while loading is still running.
            coroutineScope(
                ParallelListLoader(
                    needFirst = needFirst,
                    needSecond = needSecond,
                    needThird = needThird,
                    needFourth = needFourth
                )
            )
        } finally {
            // If either read failed, no restore is attempted and the background priority stays.
            if (tid != null && savedPriority != null) {
                try { android.os.Process.setThreadPriority(tid, savedPriority) } catch (_: Throwable) {}
            }
        }
    }
}

internal suspend fun CoroutineScope.collectStates() {
    // Suspends while the flow emits, handing each value to StateCollector.
    AppStores.updates.collect(StateCollector)
}
