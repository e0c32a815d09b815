package testsupport

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

/** Shared test harness: the stand-in server on loopback, the app pointed at it, the main looper settled. */
object StandIn {
    private const val KEY = "standin.server"
    private var own: StandInServer? = null

    /**
     * The stand-in server, one per JVM on localhost:8787. Each Robolectric sandbox has its own copy of this
     * class; a sandbox that finds another's server running stops it and starts its own (state starts afresh).
     */
    val server: StandInServer
        @Synchronized get() {
            val current = System.getProperties()[KEY]
            own?.let { if (current === it) return it }
            (current as? AutoCloseable)?.close()
            return StandInServer().start().also { own = it; System.getProperties()[KEY] = it }
        }

    /** Starts the server and selects ApiEnvironment.LOCAL (SharedPreferences "app_config", "api_environment"). */
    fun useLocalServer(context: Context = ApplicationProvider.getApplicationContext()): StandInServer {
        val s = server
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("api_environment", "local").commit()
        return s
    }

    /** Runs the main looper for [frames] frames of 16 ms. */
    fun settle(frames: Int = 120) = repeat(frames) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** Settles until [done] holds (background calls to the server finish on their own threads), or fails. */
    fun settleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            settle(4)
            Thread.sleep(20)
        }
    }
}
