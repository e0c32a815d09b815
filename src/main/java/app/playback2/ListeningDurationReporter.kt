package app.playback2

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.account.AppStores
import app.config.ApiEnvironment
import app.prefs.AppPreferences
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.PendingListeningDuration
import com.alderel.AIPodcast.security.SecurityHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Collects listening time from player samples into a queue keyed per server, user, session, day
 * and episode, saves the queue to preferences, and sends unacknowledged time to the server in
 * rounds, with per-item backoff after a failure.
 */
object ListeningDurationReporter {
    private const val TAG = "ListeningDuration"
    private const val PREFS_FILE = "listening_duration"
    private const val PENDING_KEY = "pending.v1"
    /**
     * First retry delay after a failed send; each further failure of the same item doubles it.
     */
    private const val BACKOFF_BASE_MS = 30_000L
    /**
     * Upper bound on the retry delay, 1,800,000 ms.
     */
    private const val BACKOFF_MAX_MS = 30L * 60L * 1000L
    /**
     * At most 20 items are sent per flushPending round, oldest createdAt first; the rest wait for
     * a later round.
     */
    private const val MAX_ITEMS_PER_FLUSH = 20
    /**
     * Used when the server response has no usable error text or cannot be parsed.
     */
    private const val UNAVAILABLE_MESSAGE = "收听数据暂不可用，请稍后重试"

    /**
     * The restore in init and every flush job run on this main-thread scope; network calls switch
     * to the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Null until init runs; before that, persist returns without saving anything.
     */
    private var prefs: SharedPreferences? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * flushPendingPlayback holds this lock so that its final sample and the flush that follows are
     * not interleaved with another call of the same kind.
     */
    val reportTaskRunner = Mutex()
    /**
     * Part of every pending key, so time from different sessions on the same day and episode stays
     * in separate items.
     */
    var sessionId: String = UUID.randomUUID().toString()
    /**
     * persist calls the second element with true after each save, through dispatchPersistResult.
     */
    var pendingCallback: Pair<Any?, ((Boolean) -> Unit)?>? = null
    /**
     * The flush job that is running, if any; scheduleFlush reads it to avoid starting a second
     * concurrent round.
     */
    var reportJob: Job? = null
    /**
     * Elapsed-realtime milliseconds of the last report call.
     */
    var lastReportTime: Long = 0L
    private var lastSaveTime: Long = 0L

    // 每个待补项的退避状态：下一次可尝试上报的时刻 + 已失败次数。供 flushPending 跳过尚未到点的项。
    private val retryStates = LinkedHashMap<String, RetryState>()

    /**
     * Keys have the form baseUrl|userId|sessionId|date|episodeId; an item stays here until its
     * acknowledgedMs reaches its contentMs, and persist then removes it.
     */
    internal val pendingDurations = LinkedHashMap<String, PendingListeningDuration>()

    var lastSyncKey: String? = null

    /** When the next flush may be tried after a failed one (elapsed-realtime ms); null = at once. */
    val currentFlushResumeAt = MutableStateFlow<Long?>(null)

    /** The player's current sample and podcast; set while a player exists. */
    var sampleSource: (() -> Pair<Sample, PlaybackHistoryPodcast?>?)? = null
    /**
     * The sample from the previous report call; heard time is always measured against it.
     */
    private var lastSample: Sample? = null

    /**
     * The 15-second limit covers the whole call, including reading the response body.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()

    internal val pendingAdapter: JsonAdapter<Map<String, PendingListeningDuration>>
    private val overviewAdapter: JsonAdapter<ListeningDurationOverview>

    init {
        val moshi = Moshi.Builder().build()
        pendingAdapter = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, PendingListeningDuration::class.java),
        )
        overviewAdapter = moshi.adapter(ListeningDurationOverview::class.java)
    }

    /**
     * Only the first call has any effect; it keeps the application context's preferences and
     * restores the saved queue.
     */
    fun init(context: Context) {
        if (prefs != null) {
            return
        }
        val preferences = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        prefs = preferences
        val stored = preferences.getString(PENDING_KEY, null)
        // Restored entries are merged with putAll, so a stored item replaces any in-memory item
        // that has the same key.
        scope.launch {
            if (stored.isNullOrBlank()) {
                return@launch
            }
            val restored = try {
                pendingAdapter.fromJson(stored)
            } catch (e: Exception) {
                null
            }
            if (restored != null) {
                pendingDurations.putAll(restored)
            }
        }
    }

    /**
     * Samples the player: content time heard since the previous sample (moving forward while
     * playing; the player samples around seeks, so a jump is not counted) is added to today's
     * pending item of this session. [flush] then sends the queue; otherwise it is only saved.
     */
    fun report(flush: Boolean) {
        val current = sampleSource?.invoke()
        val sample = current?.first
        val previous = lastSample
        lastSample = sample
        // Time is counted only if the previous sample was playing the same item; for example,
        // positions 10.0 and 25.5 give 15.5, which becomes 15,500 ms.
        if (sample != null && previous != null && previous.playing && previous.identity == sample.identity) {
            val heard = sample.position - previous.position
            if (heard > 0) {
                for (slice in slices(previous.epochMillis, sample.epochMillis, (heard * 1000).toLong())) {
                    addContent(sample.identity, current.second, slice)
                }
            }
        }
        lastReportTime = SystemClock.elapsedRealtime()
        // A flush also saves first, because scheduleFlush persists before it launches a round.
        if (flush) scope.launch { scheduleFlush(true) } else persist()
    }

    /** Splits [ms] heard between [fromMillis] and [toMillis] over the Shanghai calendar days it spans. */
    private fun slices(fromMillis: Long, toMillis: Long, ms: Long): List<DateSlice> {
        // Worked example: 90,000 ms heard from 23:59:00 to 00:01:00 (120,000 ms apart) gives
        // 90,000 × 60,000 / 120,000 = 45,000 ms to the first day and 45,000 ms to the next.
        val format = ShanghaiDateFormat.dateFormatter
        val firstDay = format.format(Instant.ofEpochMilli(fromMillis))
        val lastDay = format.format(Instant.ofEpochMilli(toMillis))
        // A span inside one day, or one whose end is not after its start, is counted in full on
        // the end day.
        if (firstDay == lastDay || toMillis <= fromMillis) return listOf(DateSlice(lastDay, ms))
        // The cut is the start of the end day, so if the span crosses more than one midnight, all
        // earlier time goes to the first day.
        val midnight = java.time.LocalDate.parse(lastDay).atStartOfDay(ShanghaiDateFormat.shanghaiZone).toInstant().toEpochMilli()
        val before = ms * (midnight - fromMillis) / (toMillis - fromMillis)
        return listOf(DateSlice(firstDay, before), DateSlice(lastDay, ms - before))
    }

    private fun addContent(episodeId: String, podcast: PlaybackHistoryPodcast?, slice: DateSlice) {
        val userId = if (AppStores.isLoggedIn.value) AppStores.userId.value else null
        // Time is dropped when no user is logged in or the slice is empty.
        if (userId.isNullOrBlank() || slice.milliseconds <= 0) return
        val baseUrl = currentBaseUrl
        val key = "$baseUrl|$userId|$sessionId|${slice.date}|$episodeId"
        val existing = pendingDurations[key]
        if (existing != null) {
            // The item is changed in place, so a flush that has already sent a copy still sees the
            // new total on its next round.
            existing.contentMs += slice.milliseconds
        } else {
            // acknowledgedMs starts at 0; createdAt is wall-clock time and decides the sending
            // order in flushPending.
            pendingDurations[key] = PendingListeningDuration(
                baseUrl, userId, sessionId, slice.date, episodeId, podcast?.uuid.orEmpty(), podcast?.name.orEmpty(),
                podcast?.rssUrl, slice.milliseconds, 0L, System.currentTimeMillis(),
            )
        }
    }

    /** Sends what is queued (at start). */
    suspend fun reportPending() = scheduleFlush(false)

    /** Takes a last sample and sends the queue (when the app goes to the background). */
    suspend fun flushPendingPlayback(reason: Any?) {
        reportTaskRunner.withLock {
            report(false)
            scheduleFlush(true)
        }
    }

    suspend fun flushPendingDurations() = flushPending()

    // 回调总是在主线程执行
    fun dispatchPersistResult(success: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pendingCallback?.second?.invoke(success)
            return
        }
        mainHandler.post { dispatchPersistResult(success) }
    }

    /**
     * Blocking call, so it is used only inside withContext(Dispatchers.IO). It returns the "data"
     * object, or throws ListeningDurationException when the HTTP status fails, the body is not
     * JSON, "success" is false or "data" is missing.
     */
    fun postSigned(body: Map<String, Any>, url: String, path: String): JSONObject {
        val headers = SecurityHelper.buildPostAuthHeaders(path, body)
        val request = Request.Builder()
            .url(url)
            .header("X-API-Key", headers.apiKey)
            .header("X-Timestamp", headers.timestamp)
            .header("X-Signature", headers.signature)
            .header("X-Nonce", headers.nonce)
            .post(JSONObject(body).toString().toRequestBody("application/json".toMediaType()))
            .build()
        // use closes the response even when an exception is thrown.
        httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string()
            val json = try {
                JSONObject(text ?: "")
            } catch (e: Exception) {
                null
            }
            val data = json?.optJSONObject("data")
            if (!response.isSuccessful || json == null || !json.optBoolean("success") || data == null) {
                val error = json?.optString("error")
                // optString gives an empty string for a missing field, so the fixed message is
                // used in that case.
                val message = if (error != null && !error.isBlank()) error else UNAVAILABLE_MESSAGE
                throw ListeningDurationException(message)
            }
            return data
        }
    }

    /**
     * Cancellation and this type's own exceptions are rethrown unchanged; any other failure,
     * including parsing, becomes the fixed unavailable message.
     */
    suspend fun fetchOverview(userId: String, token: String): ListeningDurationOverview {
        val baseUrl = currentBaseUrl
        try {
            val response = withContext(Dispatchers.IO) {
                val path = "/api/v1/users/me/listening-duration"
                postSigned(mapOf("user_id" to userId, "token" to token), baseUrl + path, path)
            }
            return overviewAdapter.fromJson(response.toString())
                ?: throw ListeningDurationException(UNAVAILABLE_MESSAGE)
        } catch (error: CancellationException) {
            throw error
        } catch (error: ListeningDurationException) {
            throw error
        } catch (error: Exception) {
            throw ListeningDurationException(UNAVAILABLE_MESSAGE)
        }
    }

    suspend fun flushPending() {
        val userId = if (AppStores.isLoggedIn.value as Boolean) AppStores.userId.value as String? else null
        if (userId.isNullOrBlank()) {
            return
        }

        val baseUrl = currentBaseUrl
        val nowElapsed = SystemClock.elapsedRealtime()
        val candidates = ArrayList<Map.Entry<String, PendingListeningDuration>>()
        for (entry in pendingDurations.entries) {
            val key = entry.key
            val item = entry.value
            // An item is a candidate only if it belongs to the current user and server and still
            // has unacknowledged time.
            if (item.userId == userId && item.baseUrl == baseUrl && item.contentMs > item.acknowledgedMs) {
                // An item with no retry state is always eligible.
                val retryAt = retryStates.get(key)?.retryAt ?: Long.MIN_VALUE
                if (retryAt <= nowElapsed) {
                    candidates.add(entry)
                }
            }
        }

        var failed: Pair<String, Exception>? = null
        // The copies freeze contentMs for each request, so time added by report during a network
        // call is sent in a later round.
        val selected = candidates.sortedWith(Comparator { a, b ->
            a.value.createdAt.compareTo(b.value.createdAt)
        }).take(MAX_ITEMS_PER_FLUSH).map { it.key to it.value.copy() }

        for (entry in selected) {
            val key = entry.first
            val item = entry.second

            // The round stops if the user logs out or switches accounts partway through, so items
            // are never sent after that change.
            if (!(AppStores.isLoggedIn.value as Boolean) || AppStores.userId.value != userId) {
                return
            }

            if (currentBaseUrl != baseUrl) {
                return
            }

            val currentItem = pendingDurations.get(key)
            // Skips items that a save has removed, or whose snapshot is already fully
            // acknowledged.
            if (currentItem == null || currentItem.acknowledgedMs >= item.contentMs) {
                continue
            }

            try {
                val response = withContext(Dispatchers.IO) {
                    val path = "/api/v1/users/me/listening-duration/report"
                    postSigned(
                        item.reportBody(),
                        item.baseUrl + path,
                        path,
                    )
                }
                // optLong returns 0 when the field is missing; the value is capped at the snapshot
                // and never lowers acknowledgedMs. For example, a snapshot of 60,000 and a reply
                // of 75,000 give 60,000.
                val acknowledged = response.optLong("acknowledged_ms")
                val existing = pendingDurations.get(key)
                if (existing != null) {
                    existing.acknowledgedMs = Math.max(existing.acknowledgedMs, Math.min(item.contentMs, acknowledged))
                }
                // A success clears that item's backoff, and persist saves at once and drops items
                // that are now fully acknowledged.
                retryStates.remove(key)
                persist()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                failed = Pair(key, error)
                // The round ends at the first failure; later items keep their place for the next
                // round.
                break
            }
        }

        val failure = failed ?: return
        val previous = retryStates.get(failure.first)
        val previousAttempts = previous?.attempts ?: 0
        val attempts = previousAttempts + 1
        // 退避：30 秒起按已失败次数翻倍，最多 30 分钟
        val backoff = Math.min(BACKOFF_MAX_MS, BACKOFF_BASE_MS shl Math.min(previousAttempts, 6))
        retryStates.put(failure.first, RetryState(attempts, SystemClock.elapsedRealtime() + backoff))
        // Published so observers know when a new flush attempt would no longer skip this item.
        currentFlushResumeAt.value = SystemClock.elapsedRealtime() + backoff
        Log.d(TAG, "上报失败（第${attempts}次），稍后重试: ${failure.second.message}")
    }

    // 已有上报任务时等待其结束；immediate 为 true 时再发起一轮
    suspend fun scheduleFlush(immediate: Boolean) {
        val existing = reportJob
        // A completed job counts as no job, so a new round can start.
        val active = if (existing != null && !existing.isCompleted) existing else null
        if (active == null) {
            persist()
            // The reference lets the finally block clear reportJob only while it still points to
            // this job, so a newer job is left in place.
            val jobRef = Ref.ObjectRef<Job>()
            val newJob = scope.launch {
                try {
                    flushPending()
                } finally {
                    if (reportJob === jobRef.element) {
                        reportJob = null
                    }
                }
            }
            jobRef.element = newJob
            reportJob = newJob
            newJob.join()
        } else {
            // The running round may have picked its items before the latest data was added, so an
            // immediate request waits for it and then starts another round.
            active.join()
            if (immediate) {
                scheduleFlush(true)
            }
        }
    }

    /**
     * Items that are fully acknowledged are removed before saving. apply writes asynchronously,
     * and the callback reports true once the write is queued. If serialization fails, it returns
     * before saving and the callback is not called.
     */
    fun persist() {
        val currentPrefs = prefs ?: return
        pendingDurations.entries.removeIf { it.value.acknowledgedMs >= it.value.contentMs }
        val json = try {
            pendingAdapter.toJson(pendingDurations)
        } catch (e: Exception) {
            Log.w(TAG, "序列化收听时长队列失败", e)
            return
        }
        lastSaveTime = SystemClock.elapsedRealtime()
        currentPrefs.edit().putString(PENDING_KEY, json).apply()
        dispatchPersistResult(true)
    }

    // 按已保存的 api_environment 取接口地址，未知或未设置时使用 PRODUCTION
    private val currentBaseUrl: String
        get() {
            // An unknown stored value falls back to PRODUCTION, the same as when no value is
            // stored.
            val stored = AppPreferences.prefs?.getString("api_environment", null)
            val environment = if (stored != null) {
                ApiEnvironment.values().firstOrNull { it.value == stored } ?: ApiEnvironment.PRODUCTION
            } else {
                ApiEnvironment.PRODUCTION
            }
            return environment.baseUrl.trimEnd(*charArrayOf())
        }
}

/** Backoff of one pending item: failed attempts so far and when it may be sent again. */
data class RetryState(val attempts: Int, val retryAt: Long)

/**
 * Carries a message meant for the user; postSigned and fetchOverview throw it.
 */
class ListeningDurationException(message: String) : Exception(message)
