package app.playback2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the track id on IO if it is not yet resolved, then hands the result to the main thread.
 */
internal suspend fun trackLoadAndPlayJob(service: AudioPlayerService, trackId: String, alreadyResolved: Boolean, shouldAutoPlay: Boolean) {
    var resolvedId = trackId
    if (!alreadyResolved) {
        val fetched = withContext(Dispatchers.IO, TrackIdLookup(trackId))
        // A null lookup result keeps the caller's trackId.
        if (fetched != null) resolvedId = fetched
    }
    withContext(Dispatchers.Main, ActionLambdas(service, shouldAutoPlay, resolvedId))
}
