package testsupport

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction

// Steps the tests share in the app started by createAndroidComposeRule<MainActivity>().

/** Settles until [done] holds; compose goes idle before each check. */
fun AndroidComposeTestRule<*, *>.idleUntil(timeoutMs: Long = 60_000, done: () -> Boolean) = StandIn.settleUntil(timeoutMs) {
    waitForIdle()
    done()
}

/** Whether some node shows [text]. */
fun AndroidComposeTestRule<*, *>.shows(text: String, substring: Boolean = false, unmerged: Boolean = false) =
    onAllNodesWithText(text, substring, useUnmergedTree = unmerged).fetchSemanticsNodes().isNotEmpty()

/** The bottom bar's item: the lowest of the nodes showing [label] (home's tab row names "推荐" too). */
fun AndroidComposeTestRule<*, *>.tapBottomBar(label: String) {
    val nodes = onAllNodesWithText(label, useUnmergedTree = true)
    nodes[nodes.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
}

/** Clicks the first (or last) node showing [text] through its click action (the mini player may lie over it). */
fun AndroidComposeTestRule<*, *>.press(text: String, last: Boolean = false) {
    StandIn.settleUntil { shows(text, unmerged = true) }
    onAllNodesWithText(text).let { if (last) it.onLast() else it.onFirst() }.performSemanticsAction(SemanticsActions.OnClick)
    StandIn.settle(30)
}
