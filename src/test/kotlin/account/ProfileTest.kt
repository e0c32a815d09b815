package account

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.playback2.ListeningDurationReporter
import app.playback2.SubscriptionRepository
import app.settings.AppSettings
import app.settings.ThemeMode
import com.alderel.AIPodcast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

/** J16 (screen), J20–J23 from the app's start: the "我的" tab and the pages it opens, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    private fun waitForText(text: String) = StandIn.settleUntil {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the node showing exactly [text] (scrolled into view where it can be), then lets the app settle. */
    private fun tap(text: String) {
        val node = compose.onNodeWithText(text, useUnmergedTree = true)
        runCatching { node.performScrollTo() }   // dialogs and bars don't scroll
        node.performClick()
        StandIn.settle(30)
    }

    private fun back() = compose.onNodeWithContentDescription("返回").performClick().also { StandIn.settle(30) }

    /** Accepts the first-run privacy prompt, opens the "我的" tab, signs a new free user in; returns the user id. */
    private fun signedInProfile(): String {
        waitForText("欢迎使用 AI 播客")
        tap("同意")
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        waitForText("登录 / 注册")
        val user = StandIn.signIn()
        waitForText("免费版")
        return user
    }

    @Test
    fun freeUserSeesQuotaAndAnOrderWithoutWeChatLeavesThemUnpaid() {
        val user = signedInProfile()
        waitForText("本月剩余次数")
        compose.onNodeWithText("升级", substring = false).performClick()
        waitForText("升级到 Ultra")   // the upgrade card asks for Ultra; the server sells it
        waitForText("40小时中文音频和字幕生成")
        tap("升级到 Ultra")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无法唤起微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { SubscriptionRepository.fetchSubscription(user) }!!.plan)
    }

    @Test
    fun listeningTimeRanksPodcastsAndUsageShowsTheQuota() {
        val user = signedInProfile()
        val p = StandIn.server.catalog.podcasts.first()
        val path = "/api/v1/users/me/listening-duration/report"
        runBlocking(Dispatchers.IO) {
            ListeningDurationReporter.postSigned(mapOf("user_id" to user, "content_ms" to 5_400_000L, "episode_id" to p.episodes.first().uuid,
                "podcast_id" to p.uuid, "podcast_name" to p.name), "http://localhost:${StandIn.server.port}$path", path)
        }
        tap("收听时长")
        waitForText("收听日历")
        waitForText("播客排行")
        waitForText(p.name)
        back()
        tap("设置")
        tap("使用情况")
        waitForText("本月剩余次数")
    }

    @Test
    fun settingsChangeDarkModeFontSizeCheckForAnUpdateAndLogOut() {
        signedInProfile()
        tap("设置")
        waitForText("字体大小")

        compose.onNodeWithText("深色模式").performClick()
        compose.onNode(isToggleable()).performClick()   // off "follow system": manual choice
        compose.onNode(hasText("深色模式") and hasClickAction()).performClick()
        assertEquals(ThemeMode.DARK, AppSettings.colorModeFlow.value)
        back()

        compose.onNodeWithText("字体大小").performClick()
        compose.onNodeWithText("大 110%").performClick()
        assertEquals(1.1f, AppSettings.fontScaleFlow.value)

        StandIn.server.latestVersionCode = 64   // the server publishes a newer version
        StandIn.server.latestVersionName = "2.2.15"
        compose.onNodeWithText("检查更新").performClick()
        waitForText("发现新版本 2.2.15")
        compose.onNodeWithText("稍后").performClick()

        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.onNodeWithText("退出").performClick()
        StandIn.settleUntil { !AppStores.isLoggedIn.value }
        assertFalse(AppStores.isLoggedIn.value)
    }

    @Test
    fun documentsAndContactPage() {
        signedInProfile()
        tap("联系开发者")
        waitForText("demo_user01")
        tap("复制")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        assertEquals("demo_user01", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        back()
        tap("设置")
        tap("隐私政策")
        waitForText("Privacy policy (placeholder)")
        back()
        tap("关于 Bayt")
        compose.onNodeWithText("服务条款").performClick()
        waitForText("Terms of service")
    }
}
