package com.alderel.AIPodcast

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.compose.runtime.UpdateManager
import app.playback2.RevenueCatService
import coil3.SingletonImageLoader
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** The app starts as a device starts it (Application, MainActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) {
        compose.onNodeWithText(text, useUnmergedTree = true).performClick()
        StandIn.settle(30)
    }

    @Test
    fun firstRunPromptThenHomeAndTabs() {
        // Application.onCreate ran to its end: update context joined, RevenueCat configured (its last step).
        assertTrue(UpdateManager.appContext != null && RevenueCatService.initialized)
        val prefs = compose.activity.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        StandIn.settleUntil { shown("欢迎使用 AI 播客") }
        tap("同意")
        assertTrue(prefs.getBoolean("privacy_policy_accepted", false))
        assertFalse(shown("欢迎使用 AI 播客"))
        // Home: its tab row and the first page of episodes from the server.
        StandIn.settleUntil { shown("精选库") && shown("芯片、手机与汽车") }
        // Their covers come from the server through the app's image loader.
        val covers = SingletonImageLoader.get(compose.activity).memoryCache!!
        StandIn.settleUntil { covers.keys.any { "/images/" in it.key } }

        tap("精选"); StandIn.settleUntil { shown("最热门") }
        tap("排行"); StandIn.settleUntil { shown("热门播客") }
        tap("我的"); StandIn.settleUntil { shown("历史记录") }
        tap("搜索"); StandIn.settleUntil { !shown("历史记录") && !shown("精选库") }
        // The follow tab needs a signed-in user: signed out it offers sign-in, and the sign-in
        // page hides the bottom bar.
        tap("推荐"); StandIn.settleUntil { shown("登录后查看你关注的播客") }
        tap("登录"); StandIn.settleUntil { !shown("排行") }
    }

    @Test
    fun promptLinksOpenTheDocuments() {
        StandIn.settleUntil { shown("《用户协议》") }
        tap("《用户协议》")
        // The prompt steps aside while a document is shown, and comes back after it.
        StandIn.settleUntil { shown("服务条款") && !shown("欢迎使用 AI 播客") }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        StandIn.settleUntil { shown("欢迎使用 AI 播客") }
        tap("《隐私政策》")
        StandIn.settleUntil { shown("隐私政策") && !shown("欢迎使用 AI 播客") }
    }

    @Test
    fun disagreeClosesTheApp() {
        StandIn.settleUntil { shown("不同意") }
        tap("不同意")
        assertTrue(compose.activity.isFinishing)
        assertFalse(compose.activity.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("privacy_policy_accepted", false))
    }
}
