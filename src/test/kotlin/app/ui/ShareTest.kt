package app.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.nowplaying.NowPlayingStore
import app.playback2.AudioPlayerService
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

/** From the playback screen's share button, subtitles go out as a .txt and a card image is rendered, shared and saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareTest {
    /**
     * The rule is not annotated itself: the chain below wraps it so that setup runs before the
     * activity launches.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private var player: AudioPlayerService? = null

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // With a plain Application, ComponentActivity is not registered anywhere, so the
            // shadow package manager must know it before the compose rule can start it.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
        }
    }).around(compose)

    @After fun release() {
        // The player is released before the session is cleared.
        player?.release()
        AppStores.clearSession()
    }

    /**
     * Each round lets compose go idle before checking the condition, so state changed by the
     * player shows up in the semantics tree.
     */
    private fun waitFor(done: () -> Boolean) = StandIn.settleUntil(15_000) {
        compose.waitForIdle()
        done()
    }
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun sharedStream(): Intent {
        // nextStartedActivity removes the intent it returns, so each call checks a new share.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real ACTION_SEND intent, which carries the type and the stream.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send
    }

    @Test fun exportsSubtitlesAndSharesACard() {
        StandIn.signIn()
        val server = StandIn.server
        val e = server.catalog.episode("ep-valley-1")!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${server.baseUrl}media/${e.uuid}.wav",
            podcastUuid = e.podcast.uuid, podcastName = e.podcast.name, guid = e.guid, description = e.description)
        val player = AudioPlayerService(ApplicationProvider.getApplicationContext()).also { player = it }
        // NowPlayingStore is given the episode before the player starts it.
        NowPlayingStore.setEpisode(episode, PlaybackSource.HOME)
        player.play(episode)
        compose.setContent {
            val nav = rememberNavController()
            val route by nav.currentBackStackEntryAsState()
            Box {
                // The "playback" route is drawn by the PlaybackScreen overlay below whenever it is
                // current; o0_2's no-op callback ignores episode picks.
                NavHost(nav, "playback", builder = o0_2(10, nav, { _: TopEpisode, _: PlaybackSource -> }, player, mutableStateOf(false)))
                if (route?.destination?.route == "playback") PlaybackScreen(nav, player)
            }
        }
        waitFor { shown("生成中文音频和字幕") }
        compose.onNodeWithText("生成中文音频和字幕").performScrollTo().performClick()
        waitFor { player.isDualModeState.value && player.segmentState.value.isNotEmpty() }
        val segments = player.segmentState.value

        // Share -> 分享字幕 -> 导出: a .txt in the cache, sent through the FileProvider.
        compose.onNodeWithContentDescription("分享").performClick()
        compose.onNodeWithText("分享字幕").performClick()
        compose.onNodeWithText("导出").performClick()
        val text = sharedStream()
        assertEquals("text/plain", text.type)
        @Suppress("DEPRECATION") val uri = text.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI from the app's FileProvider rather than a file path.
        assertEquals("com.alderel.AIPodcast.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith(".txt"))
        // single() also requires that exactly one subtitle file was written.
        val file = compose.activity.cacheDir.resolve("shared_subtitles").listFiles()!!.single()
        assertTrue(file.readText().contains(segments.first().englishText))

        // Share -> 分享图片: the card renders in the preview route and is shared as a PNG.
        compose.onNodeWithContentDescription("分享").performClick()
        compose.onNodeWithText("分享图片").performClick()
        waitFor { compose.onAllNodesWithContentDescriptionSafe("分享图预览") }
        // 分享 and 保存图片 are off while the card is drawn again (when the cover or the lines arrive).
        waitFor { compose.onNodeWithText("分享").performClick(); shadowOf(compose.activity).peekNextStartedActivity() != null }
        val image = sharedStream()
        assertEquals("image/png", image.type)
        // The shared PNG is the only file in shared_images and is not empty.
        assertTrue(compose.activity.cacheDir.resolve("shared_images").listFiles()!!.single().length() > 0)

        // 保存图片: the card goes into the gallery (MediaStore) as a PNG.
        waitFor { compose.onNodeWithText("保存图片").performClick(); ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // The last insert is the saved card, placed in external images with a name ending in
        // "分享图.png".
        val saved = shadowOf(compose.activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertTrue(saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith("分享图.png"))
    }

    /**
     * Returns whether any node has the description, rather than failing when none does.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithContentDescriptionSafe(label: String) =
        onAllNodes(androidx.compose.ui.test.hasContentDescription(label)).fetchSemanticsNodes().isNotEmpty()
}
