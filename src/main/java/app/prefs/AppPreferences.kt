package app.prefs

import android.content.SharedPreferences

/**
 * Holder of the "app_config" preferences, set by AIPodcastApplication.onCreate; null before that.
 */
object AppPreferences {
    @JvmField
    var prefs: SharedPreferences? = null
}
