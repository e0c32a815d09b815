/*
 * Runs one of three actions picked by an integer mode, casting three untyped arguments on each
 * call. It either applies a loaded segment list to an AudioPlayerService, logs an offline download
 * status change, or shows a one-shot toast driven by a MutableState. The downloaded flag has a
 * different role in each branch.
 */
package app.playback2

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode

/**
 * The mode decides the arguments. Mode 0 takes an AudioPlayerService, a DualResourceContext and segments.
 * Mode 1 takes an episode, a phase and metadata. Any other mode takes hint text, a Context and a
 * MutableState. Mismatched types throw ClassCastException.
 */
class OfflinePlaybackStatusLambda(
    private val mode: Int,
    private val downloaded: Boolean,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        if (mode == 0) {
            val viewModel = firstArg as AudioPlayerService
            val result = secondArg as DualResourceContext
            val mappingSegments = thirdArg as List<FullMappingSegment>
            // Runs before any state write below, so if it throws, none of the assignments happen.
            viewModel.checkLoadStillCurrent(result)
            // The list goes into both the plain field and the observable state, so readers of
            // either get the same list.
            viewModel.fullMappingSegments = mappingSegments
            viewModel.segmentState.value = mappingSegments
            // In this mode downloaded drives autoRestoreState, not a download flag.
            viewModel.autoRestoreState.value = downloaded
            // Clears the active index so no index from an earlier list stays selected.
            viewModel.activeSegmentIndexState.value = null
        } else if (mode == 1) {
            // These casts accept null, but a non-null value of the wrong type still throws.
            val episode = firstArg as PlaybackHistoryEpisode?
            val status = secondArg as OfflineDownloadPhase?
            val metadata = thirdArg as OfflineEpisodeMetadata?
            Log.d(
                "OfflinePlaybackDebug",
                "PlaybackScreen status change: ep=${episode?.uuid} status=$status downloaded=$downloaded metadata=${metadata?.id}"
            )
        } else {
            val hintToastText = firstArg as String?
            val context = secondArg as Context
            val showFocusHint = thirdArg as MutableState<Boolean?>
            val followed = showFocusHint.value
            // A null value means no pending hint. When downloaded is true, the function returns
            // before the reset at the end, so the hint stays pending and nothing is shown.
            if (followed == null || downloaded) return
            // Null or blank custom text falls back to one of two fixed messages, chosen by whether
            // followed is true or false.
            if (hintToastText.isNullOrBlank()) {
                Toast.makeText(
                    context,
                    if (followed) "已关注节目" else "已取消关注节目",
                    Toast.LENGTH_SHORT,
                ).show()
            } else {
                Toast.makeText(
                    context,
                    hintToastText,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            // Resetting to null consumes the hint, so later calls show nothing until a new Boolean
            // is stored.
            showFocusHint.value = null
        }
    }
}
