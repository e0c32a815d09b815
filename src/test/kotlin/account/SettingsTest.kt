package account

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.account.AppStores
import app.settings.AppSettings
import app.settings.ThemeMode
import com.alderel.AIPodcast.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.StandIn

/** From the profile tab, settings changes dark mode and font size, checks for an update and logs out. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    /**
     * The rule launches MainActivity for each test, so settings are reached from the app's real
     * entry point.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() = AppStores.clearSession()

    @Test
    fun darkModeFontSizeUpdateCheckAndLogOut() {
        compose.signedInProfile()
        compose.tap("设置")
        compose.waitForText("字体大小")

        compose.onNodeWithText("深色模式").performClick()
        compose.onNode(isToggleable()).performClick()   // off "follow system": manual choice
        // Matching on text and click action together picks the clickable option rather than the
        // label that opened this page.
        compose.onNode(hasText("深色模式") and hasClickAction()).performClick()
        assertEquals(ThemeMode.DARK, AppSettings.colorModeFlow.value)
        compose.back()

        compose.onNodeWithText("字体大小").performClick()
        compose.onNodeWithText("大 110%").performClick()
        // The "大 110%" option maps to a scale of 1.1.
        assertEquals(1.1f, AppSettings.fontScaleFlow.value)

        StandIn.server.latestVersionCode = 64   // the server publishes a newer version
        StandIn.server.latestVersionName = "2.2.15"
        compose.onNodeWithText("检查更新").performClick()
        compose.waitForText("发现新版本 2.2.15")
        compose.onNodeWithText("稍后").performClick()

        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.onNodeWithText("退出").performClick()
        // Logout completes asynchronously, so the store is polled until it flips before the
        // assertion.
        StandIn.settleUntil { !AppStores.isLoggedIn.value }
        assertFalse(AppStores.isLoggedIn.value)
    }
}
