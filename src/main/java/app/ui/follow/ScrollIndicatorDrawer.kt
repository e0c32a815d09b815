/*
 * Paints a 3 dp tall rounded indicator 5 dp above the bottom of the draw area. Its left edge sits
 * at offsetX minus the current scroll position, so it moves left as the content scrolls. Width,
 * offset and color are fixed at construction, while scrollState is read again on each draw.
 */
package app.ui.follow

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** Draws a rounded indicator near the bottom edge, shifted by the scroll position. */
internal class ScrollIndicatorDrawer(
    private val indicatorWidth: Float,
    private val offsetX: Float,
    private val scrollState: ScrollState,
    private val color: Color,
    private val mode: Int,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        when (mode) {
            0 -> with(drawScope) {
                // A zero or negative width skips drawing, so a width of 0 draws nothing.
                if (indicatorWidth > 0f) {
                    val indicatorHeightPx = 3.dp.toPx()
                    // Reading scrollState.value during drawing makes scrolling trigger a redraw;
                    // offsetX 120 with 40 px scrolled puts the left edge at 80.
                    val x = offsetX - scrollState.value
                    val bottomGapPx = 5.dp.toPx()
                    // At density 2 on a 100 px tall area, the height is 6 px and the gap 10 px, so
                    // the top edge is at y = 84.
                    val y = size.height - indicatorHeightPx - bottomGapPx
                    // A 50 px corner radius exceeds half the height at any density below about 33,
                    // so both ends come out fully rounded.
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(x, y),
                        size = Size(indicatorWidth, indicatorHeightPx),
                        cornerRadius = CornerRadius(50f, 50f)
                    )
                }
            }
            else -> with(drawScope) {
                // Every mode other than 0 takes this branch, which computes and draws exactly as
                // mode 0 does.
                if (indicatorWidth > 0f) {
                    val indicatorHeightPx = 3.dp.toPx()
                    val x = offsetX - scrollState.value
                    val bottomGapPx = 5.dp.toPx()
                    val y = size.height - indicatorHeightPx - bottomGapPx
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(x, y),
                        size = Size(indicatorWidth, indicatorHeightPx),
                        cornerRadius = CornerRadius(50f, 50f)
                    )
                }
            }
        }
    }
}
