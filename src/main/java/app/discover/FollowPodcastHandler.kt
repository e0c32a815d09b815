/*
 * Turns a podcast name into a follow message and hands it, together with a coroutine scope and
 * three held states, to runSearch. The class is itself a (String) -> Unit, so it can be passed
 * anywhere a name callback is expected.
 */
package app.discover

import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

/**
 * Handles following a podcast by name - builds the "followed" message and passes it on with the held state.
 */
class FollowPodcastHandler(
    private val owner: CoroutineScope,
    private val followState: MutableState<*>,
    private val progressState: MutableState<*>,
    private val messageState: MutableState<*>,
    private val branch: Int
) : (String) -> Unit {
    override fun invoke(podcastName: String) {
        // The name follows a fixed prefix and a space, so an empty name still yields the prefix
        // and the space.
        val message = "已关注 $podcastName"
        // Every branch value, 0 through 7 and the else case, makes the identical runSearch call,
        // so the value of branch does not change the outcome here.
        when (branch) {
            0 -> runSearch(owner, followState, progressState, messageState, message)
            1 -> runSearch(owner, followState, progressState, messageState, message)
            2 -> runSearch(owner, followState, progressState, messageState, message)
            3 -> runSearch(owner, followState, progressState, messageState, message)
            4 -> runSearch(owner, followState, progressState, messageState, message)
            5 -> runSearch(owner, followState, progressState, messageState, message)
            6 -> runSearch(owner, followState, progressState, messageState, message)
            7 -> runSearch(owner, followState, progressState, messageState, message)
            else -> runSearch(owner, followState, progressState, messageState, message)
        }
    }
}
