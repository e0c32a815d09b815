/*
 * Checks two playlist selector helpers against the StandIn server. applyPlaylistSelection is given
 * the ticked list ids and the previously ticked ones. It must add or remove the episode only where
 * the two sets differ. createPlaylist, given a name that already exists, must report the server's
 * error through the Compose state it was handed, keep the typed name and add nothing.
 */
package app.playlist

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import app.podcast.repository.SavedEpisodesRepository
import com.alderel.AIPodcast.data.models.Playlist
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** The selector's rules: a save sends only the changed ticks, and a clashing new name keeps the dialog's input. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistSelectionTest {
    private val repository = SavedEpisodesRepository()

    /**
     * Reads back every playlist as a map from list name to its episode names, so assertions
     * compare whole contents.
     */
    private fun lists(user: String) = runBlocking { repository.fetchPlaylistDetail(user).getOrThrow().orEmpty() }
        .associate { it.list.listName to it.episodes.map { e -> e.episodeName } }

    @Test
    fun unticking_a_list_takes_the_episode_out_of_that_list_only() = runBlocking {
        val user = StandIn.signIn()
        val e = StandIn.server.catalog.episodes.first()
        val args = PlaylistSelectorArgs(user, TopEpisode(e.uuid, e.name, podcastName = e.podcast.name), e.podcast.name, null, null, null)
        val a = repository.createPlaylist(user, "A").getOrThrow().listId
        val b = repository.createPlaylist(user, "B").getOrThrow().listId
        // Ticking A and B from nothing adds the episode to both.
        applyPlaylistSelection(repository, args, setOf(a, b), emptySet(), {}, {}, {})
        assertEquals(mapOf("A" to listOf(e.name), "B" to listOf(e.name)), lists(user))

        // error starts non-null, so assertNull proves the error callback was called with null, not
        // just never called.
        var error: String? = "unset"
        // Keeping B and unticking A removes the episode from A only.
        applyPlaylistSelection(repository, args, setOf(b), setOf(a, b), {}, {}, { error = it })
        assertNull(error)
        assertEquals(mapOf("A" to emptyList<String>(), "B" to listOf(e.name)), lists(user))
    }

    @Test
    fun a_clashing_name_reports_the_server_error_and_keeps_the_input() = runBlocking {
        val user = StandIn.signIn()
        repository.createPlaylist(user, "通勤").getOrThrow()
        val name = mutableStateOf("通勤")
        val error = mutableStateOf<String?>(null)
        val creating = mutableStateOf(false)
        val created = mutableListOf<Playlist>()
        createPlaylist(repository, user, name.value, creating, { created += it }, name, error)
        assertTrue(error.value!!.contains("已存在同名收藏夹"))
        assertEquals("通勤", name.value)
        // The creating flag must be false again after the refusal.
        assertEquals(false, creating.value)
        assertEquals(emptyList<Playlist>(), created)
    }
}
