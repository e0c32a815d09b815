package app.update

import android.content.SharedPreferences

/** The "update_prefs" preferences (set at app start): which update popups were already shown. */
object UpdatePreferences {
    var prefs: SharedPreferences? = null
}
