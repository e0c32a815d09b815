/*
 * Writes a measured width in pixels into a shared MutableIntState so a composable can read it
 * later. It is a plain function object, and the mode fixed at construction decides whether the
 * incoming value is cast to LayoutCoordinates or to IntSize.
 */
package app.ui.follow

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

/** Stores the measured width; modes 0 and 1 take layout coordinates, other modes an [IntSize]. */
internal class LayoutSizeListener(
    private val widthState: MutableIntState,
    private val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // A null value, or one of the wrong type for the mode, makes the cast throw.
        when (mode) {
            0 -> {
                val coordinates = value as LayoutCoordinates
                widthState.intValue = coordinates.size.width
            }
            1 -> {
                val coordinates = value as LayoutCoordinates
                widthState.intValue = coordinates.size.width
            }
            else -> {
                // Any mode other than 0 or 1, negative ones included, lands here; IntSize(320, 48)
                // stores 320.
                widthState.intValue = (value as IntSize).width
            }
        }
    }
}
