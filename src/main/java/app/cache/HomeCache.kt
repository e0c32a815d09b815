package app.cache

import android.content.SharedPreferences

/** The `home_cache_prefs` preferences; set by AIPodcastApplication. */
object HomeCache {
    var prefs: SharedPreferences? = null
}
