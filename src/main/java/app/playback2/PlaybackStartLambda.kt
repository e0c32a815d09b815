package app.playback2

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Releases the current original-language player and creates a new one for audioUrl.
internal fun AudioPlayerService.recreateOriginalPlayer(
    usePlayersWhenReady: Boolean,
    audioUrl: String
): suspend CoroutineScope.() -> Unit = {
    releasePlayer(originalPlayer)
    originalPlayer = null

    // 历史记录为双语模式时禁止原音频自动播放，避免与中文 Player 并发
    val isDualMode = currentHistoryItem?.isDualLanguageMode == true
    val shouldAutoPlay = if (isDualMode) {
        Log.d("AudioPlayerService", "🎛️ 历史为双语模式，禁止原音频自动播放以避免并发")
        // Dual mode forces false here even when usePlayersWhenReady is true.
        false
    } else usePlayersWhenReady

    originalPlayer = createPlayer2(audioUrl, shouldAutoPlay)
}

// Copies each emitted value into target unless gate is already set.
internal fun copyWhenNotGated(
    gate: MutableState<Boolean>,
    target: MutableState<Boolean>
): suspend (Boolean) -> Unit = { value ->
    if (!gate.value) {
        // Once gate is true, later values are dropped and target keeps its last value.
        target.value = value
    }
}
