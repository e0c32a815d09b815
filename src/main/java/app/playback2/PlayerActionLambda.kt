/*
 * Picks one of two player actions by an integer flag: 0 runs PreloadChineseEpisodeLambda on the
 * main dispatcher and returns Unit, and any other value runs syncTimingData on the IO dispatcher
 * and returns its result.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerActionLambda(
    private val episode: AudioPlayerService,
    private val episodeId: String,
    private val episodeParts: DualResourceContext,
    private val playAfterReady: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val localContext = episodeParts
        return when (playAfterReady) {
            0 -> {
                // The lambda instance is the withContext block, and its result is discarded in
                // favour of Unit.
                withContext(
                    Dispatchers.Main,
                    PreloadChineseEpisodeLambda(localContext, episode, episodeId)
                )
                Unit
            }
            else -> {
                withContext(Dispatchers.IO) {
                    syncTimingData(episodeId, episode, localContext)
                }
            }
        }
    }
}
