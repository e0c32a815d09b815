/*
 * Runs trackLoadAndPlayJob for one episode key on IO as a suspend invoke, passing reset as
 * alreadyResolved and forced as shouldAutoPlay.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadLambda(
    val host: AudioPlayerService,
    val episodeKey: String,
    val forced: Boolean,
    val reset: Boolean
) {
    suspend operator fun CoroutineScope.invoke() {
        try {
            // The track load and play job runs on IO.
            withContext(
                Dispatchers.IO
            ) {
                trackLoadAndPlayJob(
                    service = host,
                    trackId = episodeKey,
                    alreadyResolved = reset,
                    shouldAutoPlay = forced
                )
            }
        } finally {
            // Cleared on success, failure or cancellation, so the loading state cannot stay set.
            host.isLoading.value = false
        }
    }
}
