package account

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.playback2.SubscriptionRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

/** J21: a free user opens the subscription page from the profile and starts an order; without WeChat nothing is paid. */
@RunWith(AndroidJUnit4::class)
class SubscriptionTest {
    private val host = AccountHost()
    private val compose = host.compose

    @get:Rule
    val rule = host.rule

    @Test
    fun orderWithoutWeChatLeavesTheUserUnpaid() {
        host.openProfile()
        val user = StandIn.signIn()
        host.waitForText("免费版")
        compose.onNodeWithText("升级", substring = false).performClick()
        host.waitForText("升级到 Ultra")   // the upgrade card asks for Ultra; the server sells it
        host.waitForText("40小时中文音频和字幕生成")
        host.tap("升级到 Ultra")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无法唤起微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { SubscriptionRepository.fetchSubscription(user) }!!.plan)
    }
}
