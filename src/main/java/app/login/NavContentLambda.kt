/*
 * Supplies the body of each navigation destination. An instance holds the nav controller, a shared
 * play callback and a kind code. When the navigation host calls it with the animated scope, back
 * stack entry and composer, it runs a composable block that picks one screen by kind. Every screen
 * gets the play callback, either passed through as is or wrapped so the episode is tagged with a
 * fixed PlaybackSource. Destinations that need route arguments read them from the entry's
 * arguments bundle and use an empty string when one is absent.
 */
package app.login

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.playback2.PlaybackSource
import app.ui.podcast.NavigationClickAction
import app.ui.podcast.PodcastEpisodeSearchScreen
import app.ui.podcast.podcastDetailScreen
import app.ui.profile.OfflineDownloadsScreen
import app.ui.profile.SavedPlaylistDetailScreen
import app.ui.profile.SavedPlaylistsScreen
import app.ui.compose.libraryScreen
import app.ui.follow.followScreen
import app.ui.search.SearchScreen
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * kind picks the screen: 0 to 7 map to fixed screens, and any other value, negatives included,
 * falls through to followScreen. The secondary constructor takes its parameters in the other order
 * and fixes kind to 5.
 */
class NavContentLambda(
    private val navController: NavHostController,
    private val content: (TopEpisode, PlaybackSource) -> Unit,
    private val kind: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    // Saved playlist detail destination.
    constructor(content: (TopEpisode, PlaybackSource) -> Unit, navController: NavHostController) : this(navController, content, 5)

    /** A composable destination body: composes on [composer] with the caller's [changed] flags. */
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) = composer.runContent {
        // The animated scope and the changed flags are not read here; runContent always passes 0
        // as the changed value.
        when (kind) {
            // Plays from search are tagged UNKNOWN, and only this screen also receives the back
            // stack entry itself.
            0 -> SearchScreen(
                navController = navController,
                backStackEntry = backStackEntry,
                onPlayEpisode = { episode -> content(episode, PlaybackSource.UNKNOWN) },
            )
            // HomeScreen's play callback has a second argument that is dropped, so every play from
            // home is reported as HOME.
            1 -> HomeScreen(
                onPlayEpisode = { episode, _ -> content(episode, PlaybackSource.HOME) },
                navController = navController,
            )
            // The library, downloads and saved-playlists screens get content unchanged, so they
            // pass their own PlaybackSource.
            2 -> libraryScreen(
                content = content,
                navController = navController,
            )
            3 -> OfflineDownloadsScreen(
                navController = navController,
                content = content,
            )
            4 -> SavedPlaylistsScreen(
                navController = navController,
                content = content,
            )
            5 -> {
                // A missing listId becomes an empty string rather than null, so the detail screen
                // always gets a non-null id.
                val listId = backStackEntry.arguments?.getString("listId") ?: ""
                // The name is percent-decoded, so a route value of "My%20List" is shown as "My
                // List".
                val name = Uri.decode(backStackEntry.arguments?.getString("name") ?: "")
                // onBack is remembered with navController as its key, so the same
                // NavigationClickAction is reused across recompositions until the controller
                // changes.
                SavedPlaylistDetailScreen(
                    listId = listId,
                    playlistName = name,
                    content = content,
                    onBack = remember(navController) { NavigationClickAction(navController, 29) },
                )
            }
            6 -> {
                // Both podcast destinations read podcastUuid in the same way, with an empty string
                // when the route leaves it out.
                val podcastUuid = backStackEntry.arguments?.getString("podcastUuid") ?: ""
                podcastDetailScreen(
                    content = content,
                    navController = navController,
                    podcastUuid = podcastUuid,
                )
            }
            7 -> {
                // The episode search is scoped to the same podcastUuid argument as the detail
                // screen.
                val podcastUuid = backStackEntry.arguments?.getString("podcastUuid") ?: ""
                PodcastEpisodeSearchScreen(
                    content = content,
                    navController = navController,
                    podcastUuid = podcastUuid,
                )
            }
            else -> followScreen(
                content = content,
                navController = navController,
            )
        }
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
