/*
 * Builds the disposable-effect body that recolors the status bar of the activity hosting a view.
 * It records the current bar color and light-icon flag, applies the new color, sets light icons to
 * the opposite of darkIcons, and returns a StatusBarEffect2 that carries the window, the previous
 * values and the insets controller.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

class StatusBarEffect(
    private val view: View,
    private val color: Color,
    private val darkIcons: Boolean
) : Function1<DisposableEffectScope, StatusBarEffect2> {
    override operator fun invoke(effectScope: DisposableEffectScope): StatusBarEffect2 {
        // Unwrap context wrappers until the hosting activity is reached
        var context: Context = view.context
        // The walk stops at the first Activity or at a context that is not a wrapper; with no
        // activity found, window is null and every later step is skipped.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        val activity = context as? Activity
        val window = activity?.window
        val prevColor = window?.statusBarColor

        window?.statusBarColor = color.toArgb()
        val insetsController = window?.let { WindowCompat.getInsetsController(it, view) }
        val prevLightIcons = insetsController?.isAppearanceLightStatusBars
        insetsController?.isAppearanceLightStatusBars = !darkIcons

        // color.value is the packed Compose color and is passed on converted to Long.
        return StatusBarEffect2(
            window,
            prevColor,
            color.value.toLong(),
            prevLightIcons,
            insetsController
        )
    }
}
