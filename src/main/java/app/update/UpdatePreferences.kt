package app.update

import android.content.SharedPreferences

/** The `update_prefs` preferences (which update popups were shown); set by AIPodcastApplication. */
object UpdatePreferences {
    var prefs: SharedPreferences? = null
}
