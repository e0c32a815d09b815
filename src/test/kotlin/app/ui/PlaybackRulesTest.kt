/*
 * Runs under Robolectric with native graphics and checks three rules the playback screen relies
 * on, each through a direct call with no UI. parseArticleMarkdown turns markdown into a typed list
 * of blocks with plain text. loadArticle reads a markdown file into content or reports an error
 * state. PlaybackArtworkColor.setState picks a background colour from a cover bitmap, or none.
 */
package app.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Rules the playback screen rests on: the article's markdown blocks and the cover colour pick. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaybackRulesTest {

    @Test fun articleMarkdownSplitsIntoBlocks() {
        // Each line covers one case: trailing hashes on a heading, a lone bold line, two lines
        // joined into one paragraph, quote markers, bullet and numbered items in one list, a rule,
        // and inline emphasis.
        val markdown = """
            # Title #
            **Part one**

            First line
            second line
            > quoted
            > still quoted
            - one
            2. two
            ---
            after *rule*
        """.trimIndent()
        val blocks = parseArticleMarkdown(markdown)
        assertEquals(
            listOf("Heading", "SectionTitle", "Paragraph", "Quote", "BulletList", "Divider", "Paragraph"),
            blocks.map {
                // This when is used as an expression and has no else, so a new block kind must get
                // a branch here before the test compiles.
                when (it) {
                    is Heading -> "Heading"
                    is SectionTitle -> "SectionTitle"
                    is TextParagraph -> "Paragraph"
                    is Quote -> "Quote"
                    is ListBlock -> "BulletList"
                    // Divider is an object, so it is matched by equality rather than by type.
                    ArticleMarkdownBlock.Divider -> "Divider"
                }
            },
        )
        assertEquals("Title", (blocks[0] as Heading).text.text)
        // Lines of one paragraph stay joined by a newline, while the blank line before it ends the
        // section title.
        assertEquals("First line\nsecond line", (blocks[2] as TextParagraph).text.text)
        assertEquals("quoted\nstill quoted", (blocks[3] as Quote).text.text)
        // A "-" item gets the marker "•", while "2." keeps its own number as the marker.
        assertEquals(listOf("•" to "one", "2." to "two"), (blocks[4] as ListBlock).items.map { it.marker to it.text.text })
        assertEquals("after rule", (blocks[6] as TextParagraph).text.text)
    }

    @Test fun articleLoadsFromFileAndReportsAMissingOne() = runBlocking {
        val file = File.createTempFile("article", ".md").apply { writeText("# Heading\n\nBody") }
        // The title comes from the file's heading rather than the fallback, and the heading plus
        // "Body" make two blocks.
        val ready = loadArticle(file.path, "Fallback") as ArticleMarkdownContent
        assertEquals("Heading", ready.title)
        assertEquals(2, ready.blocks.size)
        // After the delete, the same path yields ErrorState instead of throwing.
        file.delete()
        assertTrue(loadArticle(file.path, "Fallback") is ErrorState)
    }

    /**
     * 1000 of the 1600 pixels, the top 25 rows, are one saturated red over white, and that exact
     * red is expected back; an all-black bitmap gives null.
     */
    @Test fun coverColourIsTheSaturatedBrightBinAndNoneForBlackArt() {
        val art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        art.eraseColor(Color.WHITE)
        for (x in 0 until 40) for (y in 0 until 25) art.setPixel(x, y, Color.rgb(200, 30, 40))
        val colors = PlaybackArtworkColor.setState(art)!!
        assertEquals(Color.rgb(200, 30, 40), colors.backgroundArgb)

        val black = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        assertNull(PlaybackArtworkColor.setState(black))
    }
}
