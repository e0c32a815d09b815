/*
 * Keeps per-episode listening records in memory, saves them to SharedPreferences as one JSON
 * object, and uploads events that are collected but not yet acknowledged, one request at a time.
 * initialize loads the saved records on the IO scope and then completes sendQueue, which
 * uploadPending waits on before its first pass. collect works out the user and API base URL, then
 * launches a PlaybackHistoryCacheWriter run. records and sentAt are read and changed under lock,
 * while the network call runs outside it, with the sending flag keeping a second upload from
 * starting.
 */
package app.playback2

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log
import app.config.ApiEnvironment
import app.prefs.AppPreferences
import com.alderel.AIPodcast.security.SecurityHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.account.AppStores
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import kotlinx.coroutines.CompletableDeferred
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

object EpisodeListeningStats {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val lock = Mutex()

    val listeningStatsLock: Mutex get() = lock
    val mutex: Mutex get() = lock

    // 上报前先等待它完成
    val sendQueue = CompletableDeferred<Unit>()
    /**
     * Record JSON by key; each record holds the bitmasks collected and acknowledged, plus base_url
     * and updated_at, which decide what is sent and in what order.
     */
    val records = linkedMapOf<String, JSONObject>()
    /**
     * elapsedRealtime of the last upload attempt per key, used for the 30-second retry delay and
     * removed on success.
     */
    val sentAt = linkedMapOf<String, Long>()
    var prefs: SharedPreferences? = null

    // 有上报请求进行中时为 true，同一时刻只发一条
    var sending = false

    val httpClient = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build()

    /**
     * Sends one event per loop pass and returns when nothing is eligible, when no unacknowledged
     * flag is found, or when another upload is already in flight.
     */
    suspend fun uploadPending() {
        sendQueue.join()
        while (true) {
            val pending = lock.withLock {
                if (sending) return@withLock null
                val now = SystemClock.elapsedRealtime()
                val storedEnvironment = AppPreferences.prefs?.getString("api_environment", null)
                val apiEnvironment = storedEnvironment
                    ?.let { value -> ApiEnvironment.values().firstOrNull { env -> env.value == value } }
                    ?: ApiEnvironment.PRODUCTION
                // Only records whose base_url matches the currently selected environment are sent;
                // the others wait until that environment is selected again.
                val baseUrl = apiEnvironment.baseUrl.trimEnd('/')
                // 30 秒内已尝试过的记录暂不重发
                val candidate = records.entries
                    .filter { entry ->
                        entry.value.optString("base_url") == baseUrl &&
                            entry.value.optInt("collected") != entry.value.optInt("acknowledged") &&
                            (sentAt[entry.key] == null || now - sentAt.getValue(entry.key) >= 30000L)
                    }
                    .minByOrNull { entry -> entry.value.optLong("updated_at") }
                    ?: return@withLock null
                // Takes the first flag in ListeningEvents order that is collected but not
                // acknowledged: with collected 3 and acknowledged 0, "play" (1) is sent first, and
                // "complete" (2) is sent on a later pass once acknowledged is 1.
                val event = ListeningEvents.flags.firstOrNull { (flag, _) ->
                    (candidate.value.optInt("collected") and flag) != 0 &&
                        (candidate.value.optInt("acknowledged") and flag) == 0
                } ?: return@withLock null
                // sentAt is stamped before the request, so after a failure the next pass skips
                // this record and returns instead of retrying straight away.
                sending = true
                sentAt[candidate.key] = now
                // A copy is made through toString, so the request is built from a snapshot while
                // the lock is released.
                Triple(candidate.key, JSONObject(candidate.value.toString()), event)
            } ?: return

            var success = false
            try {
                try {
                    val record = pending.second
                    val body = mutableMapOf<String, Any>(
                        "episode_id" to record.getString("episode_id"),
                        "user_id" to record.getString("user_id"),
                        "event" to pending.third.second,
                        "episode_name" to record.optString("episode_name"),
                        "podcast_name" to record.optString("podcast_name")
                    )
                    if (record.optInt("duration_seconds") > 0) {
                        body["duration_seconds"] = record.getInt("duration_seconds")
                    }
                    if (!record.optString("audio_url").isBlank()) {
                        body["audio_url"] = record.getString("audio_url")
                    }
                    // The signature is computed over the same body map that is serialized as the
                    // request body.
                    val headers = SecurityHelper.buildPostAuthHeaders("/api/episode-listening-stats", body)
                    val request = Request.Builder()
                        .url(record.getString("base_url") + "/episode-listening-stats")
                        .header("X-API-Key", headers.apiKey)
                        .header("X-Timestamp", headers.timestamp)
                        .header("X-Signature", headers.signature)
                        .header("X-Nonce", headers.nonce)
                        .post(JSONObject(body).toString().toRequestBody("application/json".toMediaType()))
                        .build()
                    // Success needs HTTP 200 and a JSON body whose success field is true; a body
                    // that is not JSON throws and counts as a failure.
                    httpClient.newCall(request).execute().use { response ->
                        success = response.code == 200 &&
                            JSONObject(response.body?.string() ?: "{}").optBoolean("success")
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops, and the finally block still
                    // clears sending.
                    if (e is CancellationException) throw e
                    Log.d("EpisodeListeningStats", "上报未成功，保留状态稍后重试")
                }
            } finally {
                lock.withLock {
                    if (success) {
                        // Only the sent flag is ORed into the current record, so bits collected
                        // during the request stay pending; if the record is gone, nothing changes.
                        records[pending.first]?.let { current ->
                            current.put("acknowledged", current.optInt("acknowledged") or pending.third.first)
                        }
                        sentAt.remove(pending.first)
                        saveRecords()
                    }
                    sending = false
                }
            }
        }
    }

    /**
     * Callers in this object hold lock. Above 1000 records, only fully acknowledged ones are
     * dropped, oldest updated_at first: with 1005 records, at most 5 go, and records with pending
     * events are kept even if the count stays above 1000. The write is synchronous because commit
     * is used.
     */
    fun saveRecords() {
        if (records.size > 1000) {
            val keysToRemove = records.entries
                .filter { entry -> entry.value.optInt("collected") == entry.value.optInt("acknowledged") }
                .sortedBy { entry -> entry.value.optLong("updated_at") }
                .take(records.size - 1000)
                .map { it.key }
            keysToRemove.forEach { key -> records.remove(key) }
        }
        val root = JSONObject()
        records.forEach { (episodeId, record) -> root.put(episodeId, record) }
        prefs?.edit()?.putString("records.v1", root.toString())?.commit()
    }

    fun init(context: Context) = initialize(context)

    /**
     * Collects event [bit] (see [ListeningEvents]) for [episode] of the signed-in user and sends what
     * is pending. Nothing is collected while signed out.
     */
    fun collect(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?, durationSeconds: Double, bit: Int) {
        // Nothing is collected without a logged-in user id.
        val userId = AppStores.userId.value?.takeIf { AppStores.isLoggedIn.value } ?: return
        val environment = AppPreferences.prefs?.getString("api_environment", null)
            ?.let { value -> ApiEnvironment.values().firstOrNull { it.value == value } } ?: ApiEnvironment.PRODUCTION
        val baseUrl = environment.baseUrl.trimEnd('/')
        scope.launch {
            PlaybackHistoryCacheWriter("$userId:${episode.uuid}", baseUrl, userId, episode, podcast, durationSeconds, bit).run()
        }
    }

    @Synchronized
    fun initialize(context: Context) {
        // Runs once; @Synchronized means concurrent callers set prefs only once.
        if (prefs != null) return
        val preferences = context.applicationContext
            .getSharedPreferences("episode_listening_stats", Context.MODE_PRIVATE)
        prefs = preferences
        // Invalid saved JSON is ignored and loading starts empty; entries that are not objects are
        // skipped.
        scope.launch {
            preferences.getString("records.v1", null)
                ?.let { text -> runCatching { JSONObject(text) }.getOrNull() }
                ?.let { root ->
                    root.keys().forEach { episodeId ->
                        root.optJSONObject(episodeId)?.let { record -> records[episodeId] = record }
                    }
                }
            // Completed even when nothing loaded, which unblocks uploadPending.
            sendQueue.complete(Unit)
        }
    }
}

/** The per-episode events, one bit each, in the order they are sent. */
object ListeningEvents {
    /**
     * Each bit value with the event name sent in the request's event field.
     */
    val flags: List<Pair<Int, String>> = listOf(1 to "play", 2 to "complete")
}
