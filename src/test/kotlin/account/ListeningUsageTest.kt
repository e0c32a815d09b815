/*
 * Signs in a new free user and posts one listening report straight to the local test server. It
 * then checks that the listening-time page ranks that podcast and that the usage page shows the
 * monthly remaining count. The session is cleared after each test, so later tests start signed
 * out.
 */
package account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.playback2.ListeningDurationReporter
import com.alderel.AIPodcast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.StandIn

/** The listening-time page ranks the podcasts heard; the usage page shows the quota. */
@RunWith(AndroidJUnit4::class)
class ListeningUsageTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    @Test
    fun listeningTimeRanksPodcastsAndUsageShowsTheQuota() {
        val user = compose.signedInProfile()
        val p = StandIn.server.catalog.podcasts.first()
        val path = "/api/v1/users/me/listening-duration/report"
        // The test blocks on the IO dispatcher until the signed post returns, so the listening
        // page reads data that already includes the report. content_ms 5,400,000 is the 90
        // minutes.
        runBlocking(Dispatchers.IO) {   // 90 minutes of p, reported the way the app reports them
            ListeningDurationReporter.postSigned(mapOf("user_id" to user, "content_ms" to 5_400_000L, "episode_id" to p.episodes.first().uuid,
                "podcast_id" to p.uuid, "podcast_name" to p.name), "http://localhost:${StandIn.server.port}$path", path)
        }
        compose.tap("收听时长")
        compose.waitForText("收听日历")
        compose.waitForText("播客排行")
        // Finding the podcast's name in the ranking shows the report was credited to that podcast.
        compose.waitForText(p.name)
        compose.back()
        compose.tap("设置")
        compose.tap("使用情况")
        compose.waitForText("本月剩余次数")
    }
}
