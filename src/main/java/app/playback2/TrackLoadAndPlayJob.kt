package app.playback2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a fresh original-audio URL for [trackId] on IO unless it is already resolved, then
 * rebuilds the original player for it on the main thread.
 */
internal suspend fun trackLoadAndPlayJob(service: AudioPlayerService, trackId: String, alreadyResolved: Boolean, shouldAutoPlay: Boolean) {
    var resolvedId = trackId
    if (!alreadyResolved) {
        val fetched = withContext(Dispatchers.IO) { ResolveAudioUrlLambda(trackId, 0).invoke() }
        // A null lookup result keeps the caller's trackId.
        if (fetched != null) resolvedId = fetched
    }
    withContext(Dispatchers.Main, service.recreateOriginalPlayer(shouldAutoPlay, resolvedId))
}
