package account

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.login.ProfileScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J20: a signed-in free user's profile shows the free plan's quota and the upgrade card. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ProfileTest {
    private val host = AccountHost()

    @get:Rule
    val rule = host.rule

    @Test
    fun signedInFreeUserSeesFreeQuotaAndUpgrade() {
        StandIn.signIn()
        host.compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "profile") {
                composable("profile") { ProfileScreen(nav) {} }
                composable("subscription?tier={tier}") { Text("subscription page") }
            }
        }
        host.waitForText("免费版")
        host.waitForText("本月剩余次数")
        host.compose.onNodeWithText("升级", substring = false).performClick()
        host.waitForText("subscription page")
    }
}
