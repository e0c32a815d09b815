package account

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J22: settings and the about page open the app's own privacy policy and terms. */
@RunWith(AndroidJUnit4::class)
class DocumentsTest {
    private val host = AccountHost()

    @get:Rule
    val rule = host.rule

    @Test
    fun showsPrivacyPolicyThenTerms() {
        host.openProfile()
        host.tap("设置")
        host.tap("隐私政策")
        host.waitForText("Privacy policy (placeholder)")
        host.compose.onNodeWithContentDescription("返回").performClick()
        host.tap("关于 Bayt")
        host.compose.onNodeWithText("服务条款").performClick()
        host.waitForText("Terms of service")
    }
}
