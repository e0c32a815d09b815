/*
 * Paints one color over the whole draw area first, then draws the content on top, so the color
 * shows behind the content.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class ColorOverlayDrawer(val color: Color) : Function1<ContentDrawScope, kotlin.Unit> {

    override fun invoke(contentDrawScope: ContentDrawScope) {
        contentDrawScope.drawRect(color)
        contentDrawScope.drawContent()
    }
}
