package account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.account.AppStores
import com.alderel.AIPodcast.MainActivity
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import testsupport.StandIn

/**
 * The app as a device starts it (its Application, MainActivity) against the stand-in server; the
 * account tests go from the first-run prompt to the "我的" tab and on by taps.
 */
class AccountHost {
    val compose = createAndroidComposeRule<MainActivity>()

    val rule: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = AppStores.clearSession()
    }).around(compose)

    fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the node showing exactly [text] (scrolled into view where it can be), then lets the app settle. */
    fun tap(text: String) {
        val node = compose.onNodeWithText(text, useUnmergedTree = true)
        runCatching { node.performScrollTo() }   // dialogs and bars don't scroll
        node.performClick()
        StandIn.settle(30)
    }

    /** Accepts the first-run privacy prompt and opens the "我的" tab. */
    fun openProfile() {
        waitForText("欢迎使用 AI 播客")
        tap("同意")
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        waitForText("历史记录")
    }
}
