/*
 * Drives AudioGenerationManager.generate against the StandIn server, and against an AudioTaskApi
 * that always answers HTTP 429. It then reads the outcome from failureFlow, errorMessageFlow and
 * currentRun. Each run ends with settled, which waits until one of those has been published before
 * any assertion reads them.
 */
package app.playback2

import android.app.Application
import app.account.AppStores
import app.data.remote.AudioTaskApi
import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import com.alderel.AIPodcast.data.remote.ProcessAudioResponse
import com.alderel.AIPodcast.data.remote.TaskStatusResponse
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import testsupport.StandIn

/** Generation rules: a signed-in generation on the stand-in server, the free quota, and the 429 codes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GenerationTest {
    @After fun signOut() = AppStores.clearSession()

    /** Runs the generate call the playback screen makes for [uuid]; returns the manager after it ends. */
    private fun generate(uuid: String, user: String?, manager: AudioGenerationManager = AudioGenerationManager()) = manager.also {
        // The manager is passed in and returned so the caller can inspect its flows, and the last
        // argument is the manager's own obtainPendingRun for this episode.
        val e = StandIn.useLocalServer().catalog.episode(uuid)!!
        runBlocking {
            manager.generate("${StandIn.server.baseUrl}media/${e.uuid}.wav", null, e.podcast.name, e.name, null,
                e.podcast.uuid, e.uuid, user, e.guid, "english", false, manager.obtainPendingRun(e.uuid))
        }
        settled(manager)
    }

    /** A failed run publishes its flows just after its end. */
    private fun settled(m: AudioGenerationManager) = StandIn.settleUntil {
        // The wait ends on a failure kind, on an error message, or on a current run whose state is
        // present and not cancelled; a null run or state makes the third condition false.
        m.failureFlow.value != null || m.errorMessageFlow.value != null || m.currentRun?.state?.isCancelled == false
    }

    @Test fun freeUserGetsThreeGenerationsThenTheUpgradeRoute() {
        val user = StandIn.signIn()
        // The finally below puts the poll count back to 3 even if an assertion fails.
        StandIn.server.taskCompletePolls = 1
        try {
            for (uuid in listOf("ep-kids-1", "ep-kids-2", "ep-seoul-1")) {
                val done = generate(uuid, user)
                assertNull(done.errorMessageFlow.value)
                // A successful run's completed state names its result as
                // results/<uuid>/chinese.wav on the same server.
                assertEquals("${StandIn.server.baseUrl}results/$uuid/chinese.wav", done.currentRun!!.state.getCompleted().chineseAudioUrl)
            }
            // This fourth generation for the same user, after three successes, is refused with
            // UPGRADE_REQUIRED.
            val refused = generate("ep-valley-2", user)
            assertEquals(ErrorKind.UPGRADE_REQUIRED, refused.failureFlow.value)
        } finally {
            StandIn.server.taskCompletePolls = 3
        }
    }

    @Test fun quotaCodesMapToTheirRoutes() {
        // Each call builds a fresh manager whose processAudio answers 429 with the given body, and
        // getTaskStatus throws, so a refusal must be handled without any polling.
        fun refusal(body: String) = AudioGenerationManager(apiProvider = {
            object : AudioTaskApi {
                override suspend fun processAudio(request: ProcessAudioRequest): Response<ProcessAudioResponse> =
                    Response.error(429, body.toResponseBody())
                override suspend fun getTaskStatus(taskId: String): Response<TaskStatusResponse> = error("not polled")
            }
        }).also { runBlocking { it.generate("http://x/a.mp3", null, null, "e", null, null, "ep", "u", "g", "english", false, null) }; settled(it) }

        assertEquals(ErrorKind.UPGRADE_REQUIRED, refusal("""{"code":"quota_exceeded","error":"免费次数额度已用完"}""").failureFlow.value)
        // time_quota_exceeded maps to its own kind, QUOTA_EXCEEDED, unlike quota_exceeded above.
        assertEquals(ErrorKind.QUOTA_EXCEEDED, refusal("""{"code":"time_quota_exceeded"}""").failureFlow.value)
        val tooLong = refusal("""{"code":"free_audio_duration_exceeded"}""")
        // free_audio_duration_exceeded sets no failure kind, only a message.
        assertNull(tooLong.failureFlow.value)
        assertEquals("免费版单次仅可生成2小时以内音频", tooLong.errorMessageFlow.value)
        assertEquals("请求过于频繁，请稍后再试", refusal("""{"code":"concurrency_limit_exceeded"}""").errorMessageFlow.value)
    }
}
