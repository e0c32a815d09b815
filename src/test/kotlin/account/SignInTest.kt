package account

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.auth.PhoneAuthManager
import com.alderel.AIPodcast.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.StandIn

/** Sign-in from the app's profile tab, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    private fun waitForText(text: String) = compose.waitForText(text)

    /** The unlogged card of the "我的" tab opens the login screen. */
    private fun showLogin() {
        compose.openProfile()
        compose.tap("登录 / 注册")
        waitForText("微信登录")
    }

    @Test
    fun phoneCodeSignsInAndAWrongCodeIsRefused() {
        // useLocalServer returns the server handle that issuedCode is read from below.
        val server = StandIn.useLocalServer()
        val phone = "13900007777"
        showLogin()
        compose.onNodeWithText("切换到手机号登录").performClick()
        // Index 0 receives the phone number and index 1 the code, going by the order of text-input
        // nodes on this screen.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // The agreement is not ticked yet: the dialog parks the action until it is accepted.
        compose.onNodeWithText("同意并继续").performClick()
        waitForText("验证码已发送")
        // The !! fails the test if the server issued no code for this number.
        val code = server.issuedCode(phone)!!

        // Picks a six-digit code that differs from the issued one. If the server issued 000000 the
        // wrong guess is 111111, otherwise it is 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(wrong)
        compose.onNodeWithText("验证码登录/注册").performClick()
        compose.waitUntil(10_000) { PhoneAuthManager.state.value is app.auth.ErrorState }
        assertFalse(AppStores.isLoggedIn.value)

        // Replacement rather than input, so the wrong digits typed earlier are cleared instead of
        // appended to.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(code)
        compose.onNodeWithText("验证码登录/注册").performClick()
        compose.waitUntil(10_000) { AppStores.isLoggedIn.value }
        assertTrue(AppStores.userId.value!!.isNotBlank())
        // The session is saved in the store the app's start restores it from ("user_prefs", set up by AIPodcastApplication).
        val saved = AppStores.prefs!!
        assertTrue(saved.getBoolean("is_signed_in", false))
        assertEquals(AppStores.userId.value, saved.getString("user_id", null))
        assertEquals("PHONE", saved.getString("auth_provider", null))
    }

    @Test
    fun weChatSignInReportsWeChatMissing() {
        showLogin()
        compose.onNodeWithText("微信登录").performClick()
        compose.onNodeWithText("同意并继续").performClick()
        waitForText("未检测到微信客户端")
        assertFalse(AppStores.isLoggedIn.value)
    }
}
