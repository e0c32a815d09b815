/*
 * A function object that, when invoked, navigates the controller to the "podcast/" route ending in
 * this podcast's uuid.
 */
package app.discover

import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.VoiceClonePodcast

class PodcastNavAction(
    private val navController: NavHostController,
    private val podcast: VoiceClonePodcast
) : () -> Unit {
    override fun invoke() {
        navController.navigate("podcast/${podcast.uuid}")
    }
}
