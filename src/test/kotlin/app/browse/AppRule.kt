package app.browse

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.nowplaying.NowPlayingStore
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import testsupport.StandIn

/**
 * The app from its start (MainActivity) against the stand-in server, the privacy prompt agreed
 * before (and [signedIn] a user signed in before) the activity starts.
 */
class AppRule(private val signedIn: Boolean = false) : TestRule {
    val compose = createAndroidComposeRule<MainActivity>()
    var userId: String? = null

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                    .edit().putBoolean("privacy_policy_accepted", true).commit()
                if (signedIn) userId = StandIn.signIn()
            }
        }).around(compose).apply(base, description)

    fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) = StandIn.settleUntil { shown(text, substring) }

    /** Taps the first node showing [text] (a chip, a row). */
    fun tap(text: String, substring: Boolean = false) {
        compose.onAllNodesWithText(text, substring, useUnmergedTree = true)[0].performClick()
        StandIn.settle(30)
    }

    /**
     * Clicks the clickable node showing [text] through its click action, not a touch: a row at the
     * list's end can lie under the mini player, which would take the touch.
     */
    fun press(text: String) {
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
        StandIn.settle(30)
    }

    /** Taps the bottom bar's tab [label] (the last node with that text: home's tab row has a "推荐" too). */
    fun tab(label: String) {
        compose.onAllNodesWithText(label, useUnmergedTree = true).onLast().performClick()
        StandIn.settle(30)
    }

    /** Scrolls a vertical list (any on screen: a dialog may have its own) until [text] is composed (rows appear as pages arrive). */
    fun scrollTo(text: String) = StandIn.settleUntil(20_000) {
        val lists = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange), useUnmergedTree = true)
        lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(hasText(text)) }.isSuccess }
    }

    /** What the scaffold's play action last started. */
    val playing: TopEpisode? get() = NowPlayingStore.state.value?.episode
}
