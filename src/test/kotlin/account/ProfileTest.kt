package account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.playback2.SubscriptionRepository
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn
import testsupport.press

/** A free user's profile shows the free plan and quota; an order without WeChat leaves them unpaid; a time plan past quota. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    @Test
    fun freeUserSeesQuotaAndAnOrderWithoutWeChatLeavesThemUnpaid() {
        val user = compose.signedInProfile()
        compose.waitForText("本月剩余次数")
        compose.waitForText("月度配额40小时中文音频生成")   // the monthly Ultra plan's hours, not the yearly plan's
        compose.onNodeWithText("升级", substring = false).performClick()
        compose.waitForText("升级到 Ultra")   // the upgrade card asks for Ultra; the server sells it
        compose.waitForText("40小时中文音频和字幕生成")
        compose.tap("升级到 Ultra")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无法唤起微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { SubscriptionRepository.fetchSubscription(user) }!!.plan)
    }

    @Test
    fun timePlanUserPastQuotaSeesHoursUsedOfHoursAllowed() {
        val user = StandIn.signIn()
        StandIn.server.setPaid(user, "pro_monthly")   // 10 h a month
        // 9 h 50 min used: a cold 2.5 h episode (billed double), a 50 min one and eight of 30 min outside the catalog.
        (listOf("ep-valley-3", "ep-valley-2") + (1..8).map { "talk-$it" })
            .forEach { StandIn.generate(user, TopEpisode(it, "Outside $it", audioUrl = "${StandIn.server.baseUrl}media/$it.wav")) }
        compose.waitForText("欢迎使用 AI 播客")
        compose.tap("同意")
        // A 25 min episode on home no longer fits: generating it opens the quota-exceeded page.
        compose.press("芯片、手机与汽车")
        compose.press("生成中文音频和字幕")
        compose.waitForText("额度已用完")
        compose.waitForText("已用 9小时50分 / 10小时")
    }
}
