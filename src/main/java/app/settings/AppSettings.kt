package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.flow.d1
import app.flow.k_2
import kotlin.math.abs

object AppSettings {
    private var preferences: SharedPreferences? = null

    private val keepScreenAwakeState = k_2.b(false)
    val keepScreenAwakeFlow: d1<Boolean> = keepScreenAwakeState

    private val fontScaleState = k_2.b(1.0f)
    val fontScaleFlow: d1<Float> = fontScaleState

    private val colorModeState = k_2.b(ThemeMode.SYSTEM)
    val colorModeFlow: d1<ThemeMode> = colorModeState

    val FONT_SCALE_STEPS = floatArrayOf(0.9f, 1.0f, 1.1f, 1.2f, 1.3f)

    fun initialize(context: Context) {
        // Only the first call loads, and later calls leave the states untouched.
        if (preferences != null) return

        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        preferences = prefs
        val keepScreenAwakeEnabled = prefs.getBoolean("keep_screen_awake_enabled", false)
        keepScreenAwakeState.k(null, keepScreenAwakeEnabled)
        val rawScale = prefs.getFloat("app_font_scale", 1.0f)
        // A stored value between steps is snapped, so 1.14 becomes 1.1.
        val snapped = snapToNearestFontScale(rawScale)
        fontScaleState.k(null, snapped)
        val savedMode = prefs.getString("app_color_mode", null)
        // A missing or unknown stored mode falls back to SYSTEM.
        val mode = ThemeMode.entries.firstOrNull { it.value == savedMode } ?: ThemeMode.SYSTEM
        colorModeState.k(null, mode)
    }

    private fun snapToNearestFontScale(value: Float): Float {
        // Without this check, NaN or infinity would leave the first step, 0.9, as the result.
        if (value.isNaN() || value.isInfinite()) return 1.0f
        var nearest = FONT_SCALE_STEPS[0]
        var minDiff = abs(nearest - value)
        for (i in 1..FONT_SCALE_STEPS.lastIndex) {
            val step = FONT_SCALE_STEPS[i]
            val diff = abs(step - value)
            // Strict less-than lets the earlier step win an exact tie.
            if (diff < minDiff) {
                minDiff = diff
                nearest = step
            }
        }
        return nearest
    }

    fun setColorMode(mode: ThemeMode) {
        colorModeState.k(null, mode)
        // Before initialize, the state still changes but nothing is saved.
        preferences?.edit()?.putString("app_color_mode", mode.value)?.apply()
    }

    fun setFollowRecentEpisodeTitleTranslation(enabled: Boolean) {
        // This is only persisted, and no state flow is updated.
        preferences?.edit()?.putBoolean("follow_recent_episode_title_translation_enabled", enabled)?.apply()
    }

    fun setKeepScreenAwake(enabled: Boolean) {
        keepScreenAwakeState.k(null, enabled)
        preferences?.edit()?.putBoolean("keep_screen_awake_enabled", enabled)?.apply()
    }
}
