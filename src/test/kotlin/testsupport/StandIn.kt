package testsupport

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.account.AuthProvider
import app.account.SignedInUser
import app.data.remote.ApiClient
import app.prefs.AppPreferences
import com.alderel.AIPodcast.data.models.PhoneLoginRequest
import com.alderel.AIPodcast.data.models.SendPhoneCodeRequest
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.security.SecurityHelper
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** Shared test harness: the stand-in server on loopback, the app pointed at it, the main looper settled. */
object StandIn {
    private const val KEY = "standin.server"
    private var own: StandInServer? = null
    private var phones = 0

    /**
     * The stand-in server, one per JVM on a free localhost port (system property standin.port). Each Robolectric sandbox has its own copy of this
     * class; a sandbox that finds another's server running stops it and starts its own (state starts afresh).
     */
    val server: StandInServer
        @Synchronized get() {
            val current = System.getProperties()[KEY]
            own?.let { if (current === it) return it }
            (current as? AutoCloseable)?.close()
            // One free loopback port per test JVM (several builds may run tests at once); ApiEnvironment.LOCAL reads it.
            if (System.getProperty("standin.port") == null) System.setProperty("standin.port", ServerSocket(0).use { it.localPort }.toString())
            return StandInServer().start().also { own = it; System.getProperties()[KEY] = it }
        }

    /** Stops the server, so its port refuses connections; the next use of [server] starts a fresh one on that port. */
    fun stopServer() { server.close(); System.getProperties().remove(KEY) }

    /** Starts the server and selects ApiEnvironment.LOCAL (SharedPreferences "app_config", "api_environment"). */
    fun useLocalServer(context: Context = ApplicationProvider.getApplicationContext()): StandInServer {
        val s = server
        val prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        prefs.edit().putString("api_environment", "local").commit()
        if (AppPreferences.prefs == null) AppPreferences.prefs = prefs // normally set by AIPodcastApplication.onCreate
        return s
    }

    /**
     * Signs a user in by phone the way the app does (signed send-code, the code the server issued, phone/login,
     * AppStores.saveSession) and returns the user id. Each call uses a new number unless [phone] is given.
     */
    fun signIn(phone: String = "1390000%04d".format(++phones)): String = runBlocking {
        useLocalServer()
        val send = SendPhoneCodeRequest(phone, "rc-anon", "android", "robolectric", "15", "2.2.14")
        val h = SecurityHelper.buildPostAuthHeaders("/api/phone/send-code", linkedMapOf("phone_number" to phone,
            "revenuecat_anonymous_id" to "rc-anon", "platform" to "android", "device_model" to "robolectric", "os_version" to "15",
            "app_version" to "2.2.14"))
        check(ApiClient.api.sendPhoneCode(h.apiKey, h.timestamp, h.signature, h.nonce, send).isSuccessful)
        val login = ApiClient.api.loginWithPhone(PhoneLoginRequest(phone, server.issuedCode(phone)!!, "android")).body()!!.data
        AppStores.saveSession(SignedInUser(login.userId, login.userName, login.avatarUrl, AuthProvider.PHONE, null))
        login.userId
    }

    /** Runs the main looper for [frames] frames of 16 ms. */
    fun settle(frames: Int = 120) = repeat(frames) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** Settles until [done] holds (background calls to the server finish on their own threads), or fails. */
    fun settleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            settle(4)
            Thread.sleep(20)
        }
    }

    /** The generation result of [episode] (process-audio, then task polls), as the server gives it; one not in the catalog is made from its name. */
    fun generate(user: String, episode: TopEpisode): JSONObject {
        fun call(path: String, body: String?): JSONObject {
            val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
            if (body != null) {
                c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            return JSONObject(c.inputStream.bufferedReader().readText())
        }
        val started = call("process-audio", JSONObject(mapOf("audioUrl" to episode.audioUrl, "userId" to user,
            "TaddyEpisodeId" to episode.uuid, "episodeName" to episode.name)).toString())
        // An episode generated before (by an earlier test in this JVM) answers from the cache.
        started.optJSONObject("result")?.let { return it }
        val task = started.getString("taskId")
        while (true) call("task/$task", null).getJSONObject("task").optJSONObject("result")?.let { return it }
    }
}
