/*
 * Holds app-wide display preferences as StateFlows backed by private SharedPreferences. initialize
 * loads the stored keep-awake flag, font scale and colour mode once. Each setter updates its flow
 * immediately and writes the new value asynchronously. Font scales are snapped to the fixed step
 * list both when loaded and when set through setFontScale.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.abs

object AppSettings {
    /**
     * Stays null until initialize runs, so setters called earlier still update their flows but
     * persist nothing.
     */
    var preferences: SharedPreferences? = null

    private val keepScreenAwakeState = MutableStateFlow(false)
    val keepScreenAwakeFlow: StateFlow<Boolean> = keepScreenAwakeState

    val fontScaleState = MutableStateFlow(1.0f)
    val fontScaleFlow: StateFlow<Float> = fontScaleState

    private val colorModeState = MutableStateFlow(ThemeMode.SYSTEM)
    val colorModeFlow: StateFlow<ThemeMode> = colorModeState

    val FONT_SCALE_STEPS = floatArrayOf(0.9f, 1.0f, 1.1f, 1.2f, 1.3f)

    fun initialize(context: Context) {
        // Later calls return here, so the flows are not reset from disk after the first load.
        if (preferences != null) return

        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        preferences = prefs
        val keepScreenAwakeEnabled = prefs.getBoolean("keep_screen_awake_enabled", false)
        keepScreenAwakeState.value = keepScreenAwakeEnabled
        val rawScale = prefs.getFloat("app_font_scale", 1.0f)
        val snapped = snapToNearestFontScale(rawScale)
        fontScaleState.value = snapped
        val savedMode = prefs.getString("app_color_mode", null)
        // A missing or unrecognised stored string falls back to SYSTEM.
        val mode = ThemeMode.entries.firstOrNull { it.value == savedMode } ?: ThemeMode.SYSTEM
        colorModeState.value = mode
    }

    /**
     * Non-finite input gives 1.0. Otherwise the closest step wins, and the strict < keeps the
     * lower step on a tie: for example, 1.14 gives 1.1, 5.0 gives 1.3 and 0.2 gives 0.9.
     */
    fun snapToNearestFontScale(value: Float): Float {
        if (value.isNaN() || value.isInfinite()) return 1.0f
        var nearest = FONT_SCALE_STEPS[0]
        var minDiff = abs(nearest - value)
        for (i in 1..FONT_SCALE_STEPS.lastIndex) {
            val step = FONT_SCALE_STEPS[i]
            val diff = abs(step - value)
            if (diff < minDiff) {
                minDiff = diff
                nearest = step
            }
        }
        return nearest
    }

    fun setColorMode(mode: ThemeMode) {
        colorModeState.value = mode
        preferences?.edit()?.putString("app_color_mode", mode.value)?.apply()
    }

    /**
     * Only persists the value: no flow reflects this flag and initialize never reads it back.
     */
    fun setFollowRecentEpisodeTitleTranslation(enabled: Boolean) {
        preferences?.edit()?.putBoolean("follow_recent_episode_title_translation_enabled", enabled)?.apply()
    }

    fun setFontScale(scale: Float) {
        val snapped = snapToNearestFontScale(scale)
        fontScaleState.value = snapped
        preferences?.edit()?.putFloat("app_font_scale", snapped)?.apply()
    }

    fun setKeepScreenAwake(enabled: Boolean) {
        keepScreenAwakeState.value = enabled
        preferences?.edit()?.putBoolean("keep_screen_awake_enabled", enabled)?.apply()
    }
}
