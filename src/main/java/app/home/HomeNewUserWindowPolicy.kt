/*
 * Logs an install time with its age in days and whether it lies in the new-user window; the class
 * keeps only the application context and a private preferences store.
 */
package app.home

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeNewUserWindowPolicy(context: Context) {
    private val appContext = context.applicationContext
    val context: Context get() = appContext
    val prefs = appContext.getSharedPreferences("home_new_user_window_policy", Context.MODE_PRIVATE)

    companion object {
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)

        // An installTime later than now gives a negative age, which still counts as within the
        // window.
        fun reportInstallTime(installTime: Long, source: String) {
            val now = System.currentTimeMillis()
            val ageMs = now - installTime
            // Integer division truncates, so an age of 36 hours gives ageDays 1.
            val ageDays = ageMs / (24 * 60 * 60 * 1000L)
            // The new-user window lasts seven days from install
            val withinWindow = ageMs <= 7 * 24 * 60 * 60 * 1000L
            Log.d(
                "HomeNewUserWindow",
                "installTimeMillis=$installTime, installTime=${DATE_FORMAT.format(Date(installTime))}, source=$source, ageDays=$ageDays, withinNewUserWindow=$withinWindow"
            )
        }
    }

}
