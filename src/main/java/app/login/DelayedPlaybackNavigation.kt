/*
 * Runs SuspendAction for the given episode under a timeout, then routes the navigation controller
 * to "playback" whether the action finished or timed out.
 */
package app.login

import android.content.Context
import androidx.navigation.NavHostController
import app.playback2.SuspendAction
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class DelayedPlaybackNavigation(
    private val navController: NavHostController,
    private val context: Context,
    private val episode: TopEpisode
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait at most two seconds before opening the playback screen
        withTimeoutOrNull(2000L, SuspendAction(context, episode, null, 18))
        // Skipping navigate when already on "playback" avoids pushing a second copy of that
        // screen.
        if (navController.currentDestination?.route != "playback") {
            navController.navigate("playback")
        }
    }
}
