/*
 * A function object that, when invoked, navigates to the podcast's route; for example, podcastId
 * 42 gives "podcast/42".
 */
package app.ui.profile

import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.ListeningDurationPodcast

class PodcastClickAction(
    val navController: NavHostController,
    val podcast: ListeningDurationPodcast
) : () -> Unit {
    override fun invoke() {
        navController.navigate("podcast/${podcast.podcastId}")
    }
}
