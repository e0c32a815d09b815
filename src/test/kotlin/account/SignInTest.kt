package account

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.material3.Text
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.auth.PhoneAuthManager
import app.auth.WeChatManager
import app.login.LoginScreen
import app.playback2.RevenueCatService
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J18/J19: the login screen as the NavHost shows it, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SignInTest {
    private val compose = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
            // What the app does at start: user_prefs session store, WeChat SDK context, RevenueCat.
            AppStores.prefs = app.getSharedPreferences("user_prefs", 0)
            WeChatManager.appContext = app
            if (!RevenueCatService.initialized) {
                Purchases.configure(PurchasesConfiguration.Builder(app, "YOUR_REVENUECAT_API_KEY").build())
                RevenueCatService.initialized = true
            }
        }
    }).around(compose)

    private fun showLogin() {
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "home") {
                composable("home") { Text("home") }
                composable("login") { LoginScreen(nav) }
            }
            androidx.compose.runtime.LaunchedEffect(Unit) { nav.navigate("login") }
        }
        compose.waitForIdle()
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun phoneCodeSignsInAndAWrongCodeIsRefused() {
        val server = StandIn.useLocalServer()
        val phone = "13900007777"
        showLogin()
        compose.onNodeWithText("切换到手机号登录").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // The agreement is not ticked yet: the dialog parks the action until it is accepted.
        compose.onNodeWithText("同意并继续").performClick()
        waitForText("验证码已发送")
        val code = server.issuedCode(phone)!!

        val wrong = if (code == "000000") "111111" else "000000"
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(wrong)
        compose.onNodeWithText("验证码登录/注册").performClick()
        compose.waitUntil(10_000) { PhoneAuthManager.state.value is app.auth.ErrorState }
        assertFalse(AppStores.isLoggedIn.value)

        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(code)
        compose.onNodeWithText("验证码登录/注册").performClick()
        compose.waitUntil(10_000) { AppStores.isLoggedIn.value }
        waitForText("home")
        val prefs = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("user_prefs", 0)
        assertTrue(prefs.getBoolean("is_signed_in", false))
        assertEquals(AppStores.userId.value, prefs.getString("user_id", null))
        assertEquals("PHONE", prefs.getString("auth_provider", null))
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
