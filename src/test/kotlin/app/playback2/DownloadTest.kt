/*
 * Exercises the offline download path under Robolectric. OfflineDownloadManager starts a download
 * for an EpisodeDownloadTarget built from the StandIn catalog. OfflineEpisodeService then lists
 * the finished episode in episodesFlow, and remove deletes it again. A loopback HttpServer serves
 * broken answers, so OfflineDownloadLambda can be shown to throw IOException and leave nothing
 * behind. The tests share the signed-in session and the offline folder, so each ends signed out
 * with the server's poll count set back to 3.
 */
package app.playback2

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** Download rules: a download that first generates, its files and removal; refused partial files; a cancelled download. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Every file a finished download writes must sit under this folder, and the cancel test walks
     * it to prove nothing was left.
     */
    private val offlineRoot get() = File(context.filesDir, "offline")

    @After fun signOut() {
        // Two tests lower taskCompletePolls, and setting it back to 3 keeps later tests from
        // running with the lowered count.
        StandIn.server.taskCompletePolls = 3
        AppStores.clearSession()
    }

    private fun target(uuid: String): EpisodeDownloadTarget {
        // The !! makes an unknown uuid fail the test at once, before any download starts.
        val e = StandIn.useLocalServer().catalog.episode(uuid)!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav",
            podcastUuid = e.podcast.uuid, podcastName = e.podcast.name, guid = e.guid)
        // The target carries the episode and podcast in their playback-history forms, the same
        // pair that isDownloaded is asked about below.
        return EpisodeDownloadTarget(episode.toPlaybackHistoryEpisode(), episode.toPlaybackHistoryPodcast())
    }

    @Test fun downloadGeneratesFirstThenKeepsLocalFilesUntilRemoved() {
        val user = StandIn.signIn()
        StandIn.server.taskCompletePolls = 1
        OfflineEpisodeService.initialize(context)
        val target = target("ep-asia-1")
        assertTrue(OfflineDownloadManager.start(target, user) {})
        // Both conditions are needed: the episode must be listed, and no entry may remain in
        // downloadStates, so the file checks run only after the download has left the active
        // states.
        StandIn.settleUntil { OfflineEpisodeService.episodesFlow.value.isNotEmpty() && OfflineDownloadManager.downloadStates.value.isEmpty() }

        val metadata = OfflineEpisodeService.episodesFlow.value.single()
        val files = OfflineEpisodeService.collectFileUrls(metadata).map { File(Uri.parse(it).path!!) }
        assertTrue(files.all { it.isFile && it.length() > 0 && it.path.startsWith(offlineRoot.path) })
        // A finished download leaves no original.mp3.part beside its files.
        assertTrue(File(files.first().parentFile, "original.mp3.part").exists().not())
        assertTrue(OfflineEpisodeService.isDownloaded(target.episode, target.podcast))

        runBlocking { OfflineDownloadManager.remove(metadata) }
        assertTrue(OfflineEpisodeService.episodesFlow.value.isEmpty())
        // files was captured before removal, so this proves remove deleted each path, not just the
        // listing.
        assertFalse(files.any { it.exists() })
    }

    /** A loopback server whose "/stall" answer never ends, "/range" is a partial 206 and "/bad.json" is cut short. */
    private fun withFaultyHost(block: (String) -> Unit) {
        // Port 0 lets the system pick a free port, and the port is read back from server.address
        // when block runs.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A cached pool gives each exchange its own thread, so the /stall handler sleeping for a
        // minute does not hold up other requests.
        server.executor = Executors.newCachedThreadPool()
        fun reply(path: String, code: Int, body: String, headers: Map<String, String> = emptyMap()) = server.createContext(path) { x ->
            headers.forEach { (k, v) -> x.responseHeaders.add(k, v) }
            // The declared length is body.length in chars, which equals the bytes written because
            // every body here is ASCII.
            x.sendResponseHeaders(code, body.length.toLong())
            x.responseBody.use { it.write(body.toByteArray()) }
        }
        reply("/ok.json", 200, "[1,2]")
        // This is a 206 for bytes 0-4 of a 10-byte file, so only half the content arrives.
        reply("/range", 206, "01234", mapOf("Content-Range" to "bytes 0-4/10"))
        reply("/bad.json", 200, "{\"a\":")
        // The handler declares 1000 bytes, sends 1, flushes and sleeps 60 s, so the client sees a
        // body that has started but never finishes.
        server.createContext("/stall") { x -> x.sendResponseHeaders(200, 1000); x.responseBody.write(1); x.responseBody.flush(); Thread.sleep(60_000) }
        server.start()
        try { block("http://127.0.0.1:${server.address.port}") } finally { server.stop(0) }
    }

    @Test fun partialOrBrokenFilesAreRefusedAndLeaveNothing() = withFaultyHost { host ->
        val dir = File(context.filesDir, "probe").apply { mkdirs() }
        for ((path, name) in listOf("/range" to "original.mp3", "/bad.json" to "timing.json")) {
            val target = File(dir, name)
            // runCatching turns a throw into a value so its type can be checked, and a run that
            // does not throw gives null, which also fails the next assertion.
            val error = runCatching { runBlocking { OfflineDownloadLambda("$host$path", target, name) {}.invoke(this) } }.exceptionOrNull()
            assertTrue("$path: $error", error is IOException)
            // The probe folder must be empty after each refusal: neither the target file nor any
            // partial file may remain.
            assertEquals(emptyList<String>(), dir.list()!!.toList())
        }
        // The good body "[1,2]" is 5 bytes, and the assertion ties the lambda's return value to
        // that byte count.
        assertEquals(5L, runBlocking { OfflineDownloadLambda("$host/ok.json", File(dir, "chapters.json"), "chapters.json") {}.invoke(this) })
    }

    @Test fun cancelledDownloadLeavesNoFiles() = withFaultyHost { host ->
        OfflineEpisodeService.initialize(context)
        val target = target("ep-tokyo-1")
        // The same podcast copy goes into the request and into cancelDownload, so both name one
        // download.
        val podcast = target.podcast!!.copy(rssUrl = "https://feeds.example.com/pod-tokyo.xml")
        val request = OfflineEpisodeDownloadRequest(target.episode, podcast, "$host/ok.json", "$host/ok.json", "$host/ok.json",
            "$host/ok.json", articleMarkdownUrl = "$host/stall")
        // The download runs on Dispatchers.IO, so the test thread stays free to cancel it, and
        // runCatching swallows any error the cancelled download throws, so join returns.
        val job = CoroutineScope(Dispatchers.IO).launch { runCatching { OfflineEpisodeService.download(request) {} } }
        // An article.md.part file shows the stalled article download has begun writing, which is
        // the point where cancelling must clean up.
        StandIn.settleUntil { offlineRoot.walk().any { it.name == "article.md.part" } }
        OfflineEpisodeService.cancelDownload(target.episode, podcast)
        runBlocking { job.join() }
        // Only files are compared, so empty folders do not count.
        assertEquals(emptyList<File>(), offlineRoot.walk().filter { it.isFile }.toList())
        assertTrue(OfflineEpisodeService.episodesFlow.value.isEmpty())
    }
}
