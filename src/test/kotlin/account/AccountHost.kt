package account

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.auth.WeChatManager
import app.compose.runtime.UpdateManager
import app.payment.PaymentDialogs
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.settings.AppSettings
import app.playback2.RevenueCatService
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn

/**
 * Hosts the account screens as the app's NavHost would, with what the app sets up at start (user_prefs
 * session store, WeChat SDK context, RevenueCat) until MainActivity itself can be driven.
 */
class AccountHost {
    val compose: ComposeContentTestRule = createComposeRule()

    val rule: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            StandIn.useLocalServer(app)
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
            AppStores.prefs = app.getSharedPreferences("user_prefs", 0)
            WeChatManager.appContext = app
            UpdateManager.appContext = app
            if (PaymentDialogs.api == null) PaymentDialogs.api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)
            AppSettings.initialize(app)
            if (!RevenueCatService.initialized) {
                Purchases.configure(PurchasesConfiguration.Builder(app, "YOUR_REVENUECAT_API_KEY").build())
                RevenueCatService.initialized = true
            }
        }

        override fun after() = AppStores.clearSession()
    }).around(compose)

    lateinit var nav: NavHostController

    /** Shows the app's NavHost (its own route table, o0_2 id 10) opened at [start]. */
    fun show(start: String) {
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, start, builder = o0_2(10, nav, { _: Any?, _: Any? -> }, null, mutableStateOf(false)))
        }
        compose.waitForIdle()
    }

    fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
}
