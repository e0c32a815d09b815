package app.playback2

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block whose kind picks one reset step. Each step first checks loadContext against the
 * current load.
 */
class PlaybackResetLambda(
    val kind: Int,
    val service: AudioPlayerService,
    val loadContext: DualResourceContext
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> {
                // Every branch calls checkLoadStillCurrent before it touches any service state.
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.clearPendingSegment(null)
            }
            0 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.fullSegmentListState.j(emptyList())
            }
            3 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.clearPendingSegment(null)
            }
            2 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.clearPendingSegment(null)
            }
            5 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.fullSegmentListState.j(emptyList())
            }
            6 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.originalDuration = (service.durationState.value as Number).toDouble()
            }
            // Kind 1 empties the segments, sets autoRestoreState to true and clears the active
            // segment index.
            1 -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                service.segmentsState.j(emptyList())
                service.autoRestoreState.j(true)
                service.activeSegmentIndexState.j(null)
            }
            else -> {
                AudioPlayerService.checkLoadStillCurrent(service, loadContext)
                // Subtitles are refreshed only while dual mode is on.
                if (service.isDualModeState.value as Boolean) {
                    service.updateSubtitleState()
                }
            }
        }
    }
}
