/*
 * Packs several click handlers into one no-argument function object. An integer kind picks the
 * branch, and three untyped slots hold its inputs, which are cast back on every call. Kind 0 runs
 * a callback and may toggle a download, kind 1 seeks backward, and kind 2 opens one of two
 * dialogs. Any other kind navigates to login or subscription.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.playback2.AudioPlayerService
import app.playback2.EpisodeDownloadTarget
import app.playback2.SeekDirection
import com.alderel.AIPodcast.data.models.WeChatPlanInfo

/**
 * Click handler shared by several UI actions; [kind] selects which action runs.
 */
internal class ClickAction private constructor(
    private  val kind: Int,
    private  val enabled: Boolean,
    private  val first: Any?,
    private  val second: Any?,
    private  val third: Any?
) : () -> Any? {
    /**
     * Builds kind 0, where the download toggle runs only when enabled is false.
     */
    constructor(first: () -> Unit, enabled: Boolean, second: (EpisodeDownloadTarget) -> Unit, third: EpisodeDownloadTarget)
            : this(0, enabled, first, second, third)

    /**
     * The kind must match the slot types, or the casts in invoke throw ClassCastException.
     */
    constructor(enabled: Boolean, first: Any?, second: Any?, third: State<*>?, kind: Int)
            : this(kind, enabled, first, second, third)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val pause = first as () -> Unit
                val onToggle = second as (EpisodeDownloadTarget) -> Unit
                val episode = third as EpisodeDownloadTarget
                pause.invoke()
                if (!enabled) onToggle(episode)
            }
            1 -> {
                val segments = first as List<*>
                val player = second as AudioPlayerService
                val position = third as State<*>
                var deferred: Double? = null
                // A segment seek is tried only when enabled and segments exist. A null result
                // falls back to subtracting 15, floored at zero, so position 10 seeks to 0.
                if (enabled && segments.isNotEmpty()) {
                    deferred = player.seekToNearestSegment(
                        SeekDirection.PREVIOUS,
                        (position.value as Number).toDouble()
                    )
                }
                if (deferred == null) {
                    player.seekTo(((position.value as Number).toDouble() - 15).coerceAtLeast(0.0), force = true)
                }
            }
            2 -> {
                val keyPhrase = first as String?
                val showPhraseDialog = second as MutableState<Boolean>
                val showExplanation = third as MutableState<Boolean>
                // Being disabled, or having a null or blank phrase, opens the phrase dialog
                // instead of the explanation.
                if (!enabled || keyPhrase == null || keyPhrase.isBlank()) {
                    showPhraseDialog.value = true
                } else {
                    showExplanation.value = true
                }
            }
            else -> {
                val navController = first as NavHostController
                val lastClickedKeyPhrase = second as MutableState<*>
                val availablePlans = third as State<*>
                if (!enabled) {
                    navController.navigate("login")
                } else {
                    // The tier prefers the last clicked phrase, then the first plan's key, then
                    // empty, so with no plans the route is subscription?tier=.
                    val tier = (lastClickedKeyPhrase.value as String?)
                        ?: ((availablePlans.value as List<*>).firstOrNull() as WeChatPlanInfo?)?.key.orEmpty()
                    navController.navigate("subscription?tier=$tier")
                }
            }
        }
        return Unit
    }
}
