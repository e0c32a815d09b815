/*
 * Runs one reset step of a resource load on AudioPlayerService, with kind selecting which piece of
 * playback state to clear or copy. Every branch first calls checkLoadStillCurrent with the load's
 * context, so service state is touched only after that call returns.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope

class PlaybackResetLambda(
    val kind: Int,
    val service: AudioPlayerService,
    val loadContext: DualResourceContext
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> {
                service.checkLoadStillCurrent(loadContext)
                service.clearPendingSegment(null)
            }
            0 -> {
                service.checkLoadStillCurrent(loadContext)
                service.fullSegmentListState.value = emptyList()
            }
            3 -> {
                service.checkLoadStillCurrent(loadContext)
                service.clearPendingSegment(null)
            }
            2 -> {
                service.checkLoadStillCurrent(loadContext)
                service.clearPendingSegment(null)
            }
            5 -> {
                service.checkLoadStillCurrent(loadContext)
                service.fullSegmentListState.value = emptyList()
            }
            6 -> {
                service.checkLoadStillCurrent(loadContext)
                // Keeps the current duration as originalDuration, converting whatever Number type
                // the state holds to Double.
                service.originalDuration = (service.durationState.value as Number).toDouble()
            }
            // The segment list is cleared together with the active index, so the index does not
            // point into an empty list, and autoRestore is set back to true.
            1 -> {
                service.checkLoadStillCurrent(loadContext)
                service.segmentsState.value = emptyList()
                service.autoRestoreState.value = true
                service.activeSegmentIndexState.value = null
            }
            else -> {
                service.checkLoadStillCurrent(loadContext)
                // Subtitle state is recomputed only in dual mode.
                if (service.isDualModeState.value as Boolean) {
                    service.updateSubtitleState()
                }
            }
        }
    }
}
