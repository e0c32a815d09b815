/*
 * Holds one playback load: a random token that identifies it, a deferred ProcessingResult, its two
 * jobs and a released flag.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.ProcessingResult
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

class PlaybackSession(
    val sourceUrl: String?
) {
    val token: String = UUID.randomUUID().toString()
    val state = CompletableDeferred<ProcessingResult>()
    var primaryJob: Job? = null
    var secondaryJob: Job? = null
    var released: Boolean = false
}
