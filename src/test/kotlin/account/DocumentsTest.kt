/*
 * Walks a fresh app start through the profile tab's document pages in a single test. It opens the
 * contact page and checks the clipboard, then opens the privacy policy from settings, then the
 * terms from the about page. Each step waits for visible text, and back() returns to the profile
 * tab between sections.
 */
package account

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alderel.AIPodcast.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The contact page copies the developer's WeChat id; settings and about open the privacy policy and terms. */
@RunWith(AndroidJUnit4::class)
class DocumentsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun contactPageThenPrivacyPolicyAndTerms() {
        compose.openProfile()
        compose.tap("联系开发者")
        compose.waitForText("demo_user01")
        compose.tap("复制")
        // Reads the system clipboard directly to confirm that the copy button put the shown id in
        // as the first clip item.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals("demo_user01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.back()
        compose.tap("设置")
        compose.tap("隐私政策")
        compose.waitForText("Privacy policy (placeholder)")
        compose.back()
        compose.tap("关于 Bayt")
        // Clicked on the merged tree and without the settle that tap() adds. waitForText then
        // waits for the terms page to appear.
        compose.onNodeWithText("服务条款").performClick()
        compose.waitForText("Terms of service")
    }
}
