/*
 * Wraps a no-argument action as a one-argument callback; mode picks the type the argument is cast
 * to, and modes other than 0 to 2 turn the action's numeric result into an even layer scale.
 */
package app.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.graphics.GraphicsLayerScope

class ActionLambda(
    private val action: () -> Any?,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                arg as Boolean
                action()
            }
            1 -> {
                arg as KeyboardActionScope
                action()
            }
            2 -> {
                arg as KeyboardActionScope
                action()
            }
            else -> {
                val scope = arg as GraphicsLayerScope
                // Scales up by a quarter of the provided value.
                val scale = (action() as Number).toFloat() * 0.25F + 1.0F
                scope.scaleX = scale
                scope.scaleY = scale
            }
        }
    }
}
