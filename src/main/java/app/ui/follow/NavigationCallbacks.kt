/*
 * Dispatches navigation on a NavHostController by kind. Some kinds open a podcast or favorites
 * route built from the item, while others configure a NavOptionsBuilder passed in as the item. An
 * item of the wrong type throws at the cast.
 */
package app.ui.follow

import android.net.Uri
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastFollow

internal class NavigationCallbacks(
        private val navController: NavHostController,
        private val kind: Int
    ) : (Any?) -> kotlin.Unit {
        override fun invoke(item: Any?) { when (kind) {
            // Blank ids are ignored, so no route is pushed; kinds 0 and 1 behave the same.
            0 -> if ((item as PodcastFollow).taddyPodcastId.isNotBlank()) {
            navController.navigate("podcast/${item.taddyPodcastId}")
        }
            1 -> if ((item as PodcastFollow).taddyPodcastId.isNotBlank()) {
            navController.navigate("podcast/${item.taddyPodcastId}")
        }
            // Pops back to the graph's start destination, saving state there and restoring it
            // later, and avoids stacking a duplicate copy on top.
            2 -> { val nb = (item as NavOptionsBuilder)
            nb.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
            nb.launchSingleTop = true
            nb.restoreState = true
        }
            3 -> {
            val item = (item as PlaylistWithEpisodes)
            // Uri.encode keeps the name intact inside the query, e.g. "Road trip" becomes
            // "Road%20trip".
            navController.navigate("favorites/${item.list.listId}?name=${Uri.encode(item.list.listName)}")
        }
            4 -> { val podcast = (item as Podcast)
            navController.navigate("podcast/${podcast.uuid}")
        }
            5 -> { val podcast = (item as Podcast)
            navController.navigate("podcast/${podcast.uuid}")
        }
            // Same pop as kind 2, but without saving or restoring state.
            6 -> { val nb = (item as NavOptionsBuilder)
            nb.popUpTo(navController.graph.findStartDestination().id) {
            saveState = false
        }
            nb.launchSingleTop = true
            nb.restoreState = false
        }
            else -> if ((item as String).isNotBlank()) {
            navController.navigate("podcast/$item")
        }
        } }
    }
