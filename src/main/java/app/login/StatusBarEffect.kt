/*
 * Sets the window's status bar colour and icon contrast from the current route and theme each time
 * updateStatusBar is called. The when branches are checked in order and the first match wins, so
 * "subscription/podcast/1" gets the themed colour from the subscription check before the
 * "podcast/" test is reached.
 */
package app.login

import android.app.Activity
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

/**
 * Inputs are fixed at construction; a route or theme change takes effect only through a new
 * instance or another call.
 */
class StatusBarEffect(val activity: Activity, val view: View, val route: String?, val isDarkTheme: Boolean, val statusBarColor: androidx.compose.ui.graphics.Color) {

    fun updateStatusBar() {
        val window = activity.window
        val insetsController = WindowCompat.getInsetsController(window, view)

        when {
            route == "playback" -> {
                // Playback screen: transparent status bar with light icons
                window.statusBarColor = android.graphics.Color.TRANSPARENT
                insetsController.isAppearanceLightStatusBars = false
            }
            route == "share-image-preview" -> {
                // Dark status bar for the fullscreen image preview
                window.statusBarColor = Color(0xFF1C1C1E).toArgb()
                insetsController.isAppearanceLightStatusBars = false
            }
            // Login keeps the bar transparent, but icon contrast follows the theme: a light theme
            // gets dark icons.
            route == "login" -> {
                window.statusBarColor = android.graphics.Color.TRANSPARENT
                insetsController.isAppearanceLightStatusBars = !isDarkTheme
            }
            // These routes paint the bar with the supplied statusBarColor; the contains checks
            // also match sub-paths such as "settings/…" and any route containing "search".
            isSubscriptionRoute(route) ||
            route?.contains("search") == true ||
            route?.contains("podcast-list") == true ||
            route == "profile" || (route?.contains("profile/") == true) || route == "settings" || (route?.contains("settings/") == true) ||
            route == "privacy-policy" || route == "terms-of-service" ||
            route == "discover" || route == "discover-search" ||
            route == "favorites" || (route?.contains("favorites/") == true) -> {
                window.statusBarColor = statusBarColor.toArgb()
                insetsController.isAppearanceLightStatusBars = !isDarkTheme
            }
            // "podcast-list" was already caught above, so only routes with "podcast/" land here;
            // this branch and the else branch apply the same transparent bar with theme-driven
            // icons.
            route == "home" ||
            route == "curated" ||
            route?.contains("follow") == true ||
            route?.contains("topCharts") == true ||
            route?.contains("podcast/") == true -> {
                window.statusBarColor = android.graphics.Color.TRANSPARENT
                insetsController.isAppearanceLightStatusBars = !isDarkTheme
            }
            else -> {
                window.statusBarColor = android.graphics.Color.TRANSPARENT
                insetsController.isAppearanceLightStatusBars = !isDarkTheme
            }
        }
    }

}
