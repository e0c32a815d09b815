/*
 * Turns one UI callback value into an AudioPlayerService action. kind chooses the action, and
 * value is cast to the type that action takes, so a value of the wrong type throws
 * ClassCastException. The sleep timer, language switch and playback speed are each reached by two
 * kind numbers. Settings the user toggles go into both the service state and its prefs, so they
 * persist.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.Chapter
import app.ui.DisposableCleanup

class AudioPlayerCallbacks(
    val kind: Int,
    val service: AudioPlayerService
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            12 -> service.setSleepTimer((value as Long))
            5 -> {
                val enabled = value as Boolean
                Log.d("AudioPlayerService", "🔀 设置交替播放模式: " + enabled)
                service.alternatingModeState.value = enabled
                service.prefs.edit().putBoolean("alternating_bilingual_mode_enabled", enabled).apply()
                // The scheduler follows isAlternatingActive() rather than the new flag alone, so
                // it is started or stopped only after the state above has been updated.
                if (service.isAlternatingActive()) {
                    service.alternatingScheduler().start()
                } else {
                    service.alternatingScheduler().stop()
                }
                Unit
            }
            1, 9 -> service.switchLanguage((value as AudioLanguage), true)
            10 -> {
                val show = value as Boolean
                // Prefs are written only when the value changes, so repeating the current setting
                // does nothing.
                if ((service.showTranslationState.value as Boolean) != show) {
                    service.showTranslationState.value = show
                    service.prefs.edit().putBoolean("show_subtitle_translation", show).apply()
                }
                Unit
            }
            8 -> service.seekToSubtitleSegment(SeekDirection.NEXT, value as Double)
            11, 3 -> service.setPlaybackSpeed((value as Float))
            6 -> service.seekTo((value as Double), true)
            0 -> service.reportPlaybackProgress((value as Boolean))
            7 -> service.seekToSubtitleSegment(SeekDirection.PREVIOUS, value as Double)
            4 -> service.setSleepTimer((value as Long))
            2 -> {
                val chapter = value as Chapter
                val service = service
                // The chapter start is taken in the timeline of the audio now selected. In CHINESE
                // mode a missing chineseStart is derived from the original start, e.g. start 120
                // becomes convertTime(120, ORIGINAL, CHINESE).
                val targetTime = when (service.languageState.value as AudioLanguage) {
                    AudioLanguage.ORIGINAL -> chapter.start
                    AudioLanguage.CHINESE -> chapter.chineseStart
                        ?: service.convertTime(chapter.start, AudioLanguage.ORIGINAL, AudioLanguage.CHINESE)
                }
                // Play state is read before seeking, so a paused player is started afterward and a
                // playing one just keeps going.
                val isPlaying = service.isPlayingState.value as Boolean
                Log.d("AudioPlayerService", "📖 跳转到章节: " + chapter.title)
                Log.d("AudioPlayerService", "   - 目标时间: ${targetTime}s")
                Log.d("AudioPlayerService", "   - 当前播放状态: " + (if (isPlaying) "播放中" else "暂停"))
                service.seekTo(targetTime, true)
                if (!isPlaying) {
                    Log.d("AudioPlayerService", "▶️ 章节跳转后自动开始播放")
                    service.play()
                }
                Unit
            }
            else -> DisposableCleanup(service, 1)
        }
    }
}
