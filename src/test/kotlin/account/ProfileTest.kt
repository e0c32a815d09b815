package account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.playback2.SubscriptionRepository
import com.alderel.AIPodcast.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** J20/J21: a free user's profile shows the free plan and quota; an order without WeChat leaves them unpaid. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    @Test
    fun freeUserSeesQuotaAndAnOrderWithoutWeChatLeavesThemUnpaid() {
        val user = compose.signedInProfile()
        compose.waitForText("本月剩余次数")
        compose.onNodeWithText("升级", substring = false).performClick()
        compose.waitForText("升级到 Ultra")   // the upgrade card asks for Ultra; the server sells it
        compose.waitForText("40小时中文音频和字幕生成")
        compose.tap("升级到 Ultra")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无法唤起微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { SubscriptionRepository.fetchSubscription(user) }!!.plan)
    }
}
