package app.data

import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import app.data.remote.SensitiveTermBlockedException
import app.follow2.FollowManager
import app.playback2.SubscriptionRepository
import app.prefs.AppPreferences
import app.podcast.repository.PodcastRepository
import app.podcast.repository.PodcastRepository2
import app.podcast.repository.PodcastRepository3
import app.podcast.repository.PodcastRepository4
import app.podcast.repository.SavedEpisodesRepository
import app.podcast.repository.TranslationRepository
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** The data layer's repositories against the in-process stand-in server, one test per group of endpoints. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataRepositoriesTest {
    @Before
    fun local() {
        // Runs before each test, so every repository below talks to the in-process server.
        StandIn.useLocalServer()
    }

    @After
    fun signOut() = AppStores.clearSession() // the session store is process-wide: leave it signed out

    @Test
    fun catalogSearchChartsDetailZonesAndFeed() = runBlocking {
        // The search must return ep-health-1 together with the uuid of the podcast it belongs to.
        val found = PodcastRepository2().search("sleep", 1, 1, 10, 20).getOrThrow()
        assertTrue(found.episodes.any { it.uuid == "ep-health-1" && it.podcastUuid == "pod-health" })
        // Each filter key must yield exactly the listed uuid on the first page of 20.
        assertEquals(listOf("pod-health"), PodcastRepository2().fetchHotEpisodes("PODCASTSERIES_HEALTH_AND_FITNESS", 1, 20).getOrThrow().map { it.uuid })
        assertEquals(listOf("pod-tokyo"), PodcastRepository2().fetchLatestEpisodes("JAPAN", 1, 20).getOrThrow().map { it.uuid })
        val inPodcast = PodcastRepository2().loadEpisodes(1, 20, "first", "pod-valley").getOrThrow()
        assertEquals(setOf("ep-valley-1", "ep-valley-2"), inPodcast.map { it.uuid }.toSet())
        val detail = PodcastRepository3().getPodcastWithEpisodes(1, 20, "pod-valley", "oldest").getOrThrow()
        assertEquals("Valley Builders Weekly", detail.podcast.name)
        // The detail call for pod-valley returns the podcast with 3 episodes, while the paged call
        // above is expected to list the two uuids in its set.
        assertEquals(3, detail.episodes.size)
        assertEquals(6, PodcastRepository4().fetchZonePodcastsDefault().getOrThrow().size)
        assertTrue(PodcastRepository4().fetchCuratedLibrary(1, 20, null, null).getOrThrow().data.isNotEmpty())
        assertTrue(PodcastRepository().fetchRecommended(1, 10).getOrThrow().episodes.isNotEmpty())
    }

    @Test
    fun searchRefusesSensitiveTerm() = runBlocking {
        val result = PodcastRepository2().search("sensitiveterm", 1, 1, 10, 20)
        // The server's refusal arrives as a failed Result carrying SensitiveTermBlockedException,
        // not as a thrown error.
        assertTrue(result.exceptionOrNull() is SensitiveTermBlockedException)
    }

    @Test
    fun followAndUnfollow() {
        val uid = StandIn.signIn()
        // FollowManager is given the application context before any follow call.
        FollowManager.init(ApplicationProvider.getApplicationContext())
        val tokyo = Podcast("pod-tokyo", "Tokyo Morning Japanese", rssUrl = "https://feeds.example.com/pod-tokyo.xml", rssOwnerName = "Aiko")
        FollowManager.followPodcast(tokyo)
        // Waits for both the local id set and the loading flag, so the server check below runs
        // only after the request has finished.
        StandIn.settleUntil { "pod-tokyo" in FollowManager.followedPodcastIds && !FollowManager.loading.value }
        assertEquals(listOf(tokyo.rssUrl), StandIn.server.followsOf(uid))
        // Following also fills recentEpisodes with the followed podcast's episodes, here
        // ep-tokyo-1.
        StandIn.settleUntil { FollowManager.recentEpisodes.value.any { it.uuid == "ep-tokyo-1" } }
        FollowManager.unfollowPodcast(tokyo)
        StandIn.settleUntil { FollowManager.follows.value.isEmpty() && !FollowManager.loading.value }
        assertEquals(emptyList<String>(), StandIn.server.followsOf(uid))
    }

    @Test
    fun failedFollowIsRetriedAtStart() = runBlocking {
        val uid = StandIn.signIn()
        FollowManager.init(ApplicationProvider.getApplicationContext())
        val prefs = AppPreferences.prefs!!
        // With the environment pointed away from the local server, the follow request cannot reach
        // it, so the server records no follow. The follow must therefore be kept on the client for
        // retryPendingFollowStates to send later.
        prefs.edit().putString("api_environment", "production").commit() // not reachable from here
        FollowManager.followPodcast(Podcast("pod-seoul", "Seoul Talk Time", rssUrl = "https://feeds.example.com/pod-seoul.xml"))
        StandIn.settleUntil { !FollowManager.loading.value }
        assertEquals(emptyList<String>(), StandIn.server.followsOf(uid))
        prefs.edit().putString("api_environment", "local").commit()
        // The server is checked right after this with no settle, so the retry must have sent the
        // pending follow before it returns.
        FollowManager.retryPendingFollowStates()
        assertEquals(listOf("https://feeds.example.com/pod-seoul.xml"), StandIn.server.followsOf(uid))
    }

    @Test
    fun playlistsAndSavedEpisodes() = runBlocking {
        val uid = StandIn.signIn()
        val repo = SavedEpisodesRepository()
        val list = repo.createPlaylist(uid, "Morning").getOrThrow()
        assertEquals("Morning", list.listName)
        val kite = TopEpisode("ep-kids-1", "The Little Red Kite", podcastName = "Story Time Garden", podcastUuid = "pod-kids")
        repo.addEpisodeToPlaylist(uid, list.listId, kite).getOrThrow()
        // checkSavedEpisode looks the episode up by podcast name and episode name, not by uuid,
        // and reports the ids of the lists that hold it.
        assertEquals(listOf(list.listId), repo.checkSavedEpisode(uid, "Story Time Garden", "The Little Red Kite").getOrThrow().listIds)
        assertEquals(listOf("The Little Red Kite"), repo.fetchPlaylistEpisodes(list.listId, uid).getOrThrow()!!.map { it.episodeName })
        assertEquals("Evening", repo.renamePlaylist(uid, list.listId, "Evening").getOrThrow().listName)
        // The removal returns how many saved entries it removed: 1 for the single copy in this
        // list.
        assertEquals(1, repo.removeSavedEpisode(RemoveSavedEpisodeRequest(uid, "Story Time Garden", "The Little Red Kite", list.listId)).getOrThrow())
        repo.deletePlaylist(uid, list.listId).getOrThrow()
        // After its only playlist is deleted, the user's playlist detail is empty.
        assertEquals(0, repo.fetchPlaylistDetail(uid).getOrThrow()!!.size)
        // success:false from the server (a second list of the same name) comes back as a failure with its text
        repo.createPlaylist(uid, "Dup").getOrThrow()
        assertTrue(repo.createPlaylist(uid, "Dup").isFailure)
    }

    @Test
    fun translationsNeedSignIn() = runBlocking {
        val item = TranslationRequestItem("podcast_description", "pod-valley", "Founders and investors talk about building companies.")
        // Clears any session first, so the first call runs with no user and must fail.
        AppStores.clearSession()
        assertTrue(TranslationRepository().translate(listOf(item)).isFailure)
        StandIn.signIn()
        val translated = TranslationRepository().translate(listOf(item)).getOrThrow()
        // The single result keeps the request's contextId, which is how a translation is matched
        // back to its item.
        assertEquals("pod-valley", translated.single().contextId)
        assertTrue(!translated.single().translatedText.isNullOrBlank())
    }

    @Test
    fun generationTaskRunsToResultFiles() = runBlocking {
        val uid = StandIn.signIn()
        // Uses the Retrofit API directly rather than a repository, so raw HTTP codes and error
        // bodies can be checked.
        val api = ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java)
        val request = ProcessAudioRequest(StandIn.server.baseUrl + "media/ep-health-1.wav", podcastName = "Healthy Minds Daily",
            episodeName = "Why Sleep Matters", TaddyEpisodeId = "ep-health-1", userId = uid)
        val taskId = api.processAudio(request).body()!!.taskId!!
        var task = api.getTaskStatus(taskId).body()!!.task!!
        while (task.status != "completed") task = api.getTaskStatus(taskId).body()!!.task!!
        assertTrue(task.result!!.timingSyncUrl!!.startsWith(StandIn.server.baseUrl))
        // a free user past the monthly limit is refused with HTTP 429 and the quota code
        StandIn.server.freeMonthlyLimit = 0
        val refused = api.processAudio(request.copy(TaddyEpisodeId = "ep-kids-1", episodeName = "The Little Red Kite"))
        assertEquals(429, refused.code())
        assertTrue(refused.errorBody()!!.string().contains("\"quota_exceeded\""))
        StandIn.server.freeMonthlyLimit = 3
    }

    @Test
    fun subscriptionAndQuotaStayUnpaidUntilPaid() = runBlocking {
        val uid = StandIn.signIn()
        assertEquals("free", SubscriptionRepository.fetchSubscription(uid)!!.userType)
        // A free user's quota is counted in tasks (3). The paid plan below is counted in seconds:
        // 10 h gives 10 * 3600 = 36000.
        assertEquals(3, SubscriptionRepository.refreshQuota(uid)!!.totalQuota)
        assertTrue(SubscriptionRepository.fetchPlans().isNotEmpty())
        // setPaid changes the server's record directly, with no order flow, and the repository
        // sees it on its next fetch.
        StandIn.server.setPaid(uid, "pro_monthly")
        assertEquals("pro", SubscriptionRepository.fetchSubscription(uid)!!.userType)
        assertEquals(10 * 3600, SubscriptionRepository.refreshQuota(uid)!!.totalTimeSeconds)
    }
}
