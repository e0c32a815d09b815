package app.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadLambda(
    val host: PlaybackHostContext,
    val episodeKey: String,
    val forced: Boolean,
    val reset: Boolean
) {
    suspend operator fun CoroutineScope.invoke() {
        try {
            // TrackLoadAndPlayJob rides along as a context element while the block runs on IO.
            withContext(
                Dispatchers.IO,
                TrackLoadAndPlayJob(
                    host = host,
                    episodeKey = episodeKey,
                    resetArtworkThumb = reset,
                    snapshotLock = forced
                )
            )
        } finally {
            // Clears the loading flag on success, failure or cancellation alike.
            host.setLoading(false)
        }
    }
}
