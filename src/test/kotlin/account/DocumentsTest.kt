package account

import android.app.Application
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.login.TextDocumentScreen
import com.alderel.AIPodcast.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J22: the privacy policy and terms pages show the app's own documents. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DocumentsTest {
    private val host = AccountHost()

    @get:Rule
    val rule = host.rule

    @Test
    fun showsPrivacyPolicyThenTerms() {
        lateinit var navigate: (String) -> Unit
        host.compose.setContent {
            val nav = rememberNavController()
            navigate = { nav.navigate(it) }
            NavHost(nav, startDestination = "privacy-policy") {
                composable("privacy-policy") { TextDocumentScreen(nav, "隐私政策", R.raw.privacy_policy) }
                composable("terms-of-service") { TextDocumentScreen(nav, "服务条款", R.raw.terms_of_service) }
            }
        }
        host.waitForText("Privacy policy (placeholder)")
        host.compose.runOnIdle { navigate("terms-of-service") }
        host.waitForText("Terms of service")
    }
}
