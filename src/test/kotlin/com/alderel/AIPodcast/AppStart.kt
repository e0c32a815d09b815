package com.alderel.AIPodcast

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import coil3.SingletonImageLoader
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.StandIn
import java.io.File

/**
 * The start command (README): `mvn -B test -Dtest=AppStart`. The stand-in server starts (TestAIPodcastApplication
 * points api_environment at it), then the Application and MainActivity are created, started and resumed under
 * Robolectric; the first-run privacy prompt is agreed to and the screen is written to target/screenshots/start.png.
 * Not a test of its own (surefire's default run skips it: its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        StandIn.settleUntil { compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("同意").performClick()
        // Home has drawn its first page of episodes from the server.
        StandIn.settleUntil { compose.onAllNodesWithText("精选库").fetchSemanticsNodes().isNotEmpty() &&
            compose.onAllNodesWithText("分钟", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // and its covers have come through the image loader.
        StandIn.settleUntil { SingletonImageLoader.get(compose.activity).memoryCache!!.keys.any { "/images/" in it.key } }
        StandIn.settle()
        val decor = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { decor.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${file.absolutePath}")
    }
}
