package account

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import testsupport.StandIn

// Steps the account tests take in the app started by createAndroidComposeRule<MainActivity>().

fun AndroidComposeTestRule<*, *>.waitForText(text: String) = StandIn.settleUntil {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

/** Taps the node showing exactly [text] (scrolled into view where it can be), then lets the app settle. */
fun AndroidComposeTestRule<*, *>.tap(text: String) {
    val node = onNodeWithText(text, useUnmergedTree = true)
    runCatching { node.performScrollTo() }   // dialogs and bars don't scroll
    node.performClick()
    StandIn.settle(30)
}

fun AndroidComposeTestRule<*, *>.back() {
    onNodeWithContentDescription("返回").performClick()
    StandIn.settle(30)
}

/** Accepts the first-run privacy prompt and opens the "我的" tab, signed out. */
fun AndroidComposeTestRule<*, *>.openProfile() {
    waitForText("欢迎使用 AI 播客")
    tap("同意")
    onNodeWithText("我的", useUnmergedTree = true).performClick()
    waitForText("登录 / 注册")
}

/** Opens the "我的" tab and signs a new free user in; returns the user id. */
fun AndroidComposeTestRule<*, *>.signedInProfile(): String {
    openProfile()
    val user = StandIn.signIn()
    waitForText("免费版")
    return user
}
