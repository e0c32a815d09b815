/*
 * Follows or unfollows a podcast for an episode. The class wraps the suspend function so it can be
 * launched as a coroutine block. The function resolves the podcast through the repository, falling
 * back to the live podcast, and publishes it to followedPodcast. It then sets followingPodcast to
 * the new state before calling FollowManager, and clears it to null if anything throws.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.follow2.FollowManager
import app.podcast.repository.PodcastRepository3
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * The follow or unfollow launched by [FollowEpisodeAction]: the body of [followPodcastAction] as
 * a coroutine block.
 */
class FollowPodcastAction(
    private val podcastRepository: PodcastRepository3,
    private val episode: TopEpisode,
    private val livePodcast: PlaybackHistoryPodcast,
    private val context: Context,
    private val isFollowed: Boolean,
    private val followedPodcast: MutableState<PlaybackHistoryPodcast?>,
    private val followingPodcast: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        followPodcastAction(podcastRepository, episode, livePodcast, context, isFollowed, followedPodcast, followingPodcast)
    }
}

private suspend fun followPodcastAction(
    podcastRepository: PodcastRepository3,
    episode: TopEpisode,
    livePodcast: PlaybackHistoryPodcast,
    context: Context,
    isFollowed: Boolean,
    followedPodcast: MutableState<PlaybackHistoryPodcast?>,
    followingPodcast: MutableState<Boolean?>,
) {
    try {
        val repoPodcast = resolvePodcast(podcastRepository, episode, livePodcast)
        val resolvedPodcast = repoPodcast ?: livePodcast
        // This is set before the RSS check, so the resolved podcast is published even when
        // following is refused.
        followedPodcast.value=resolvedPodcast
        val podcast = Podcast(
            resolvedPodcast.uuid,
            resolvedPodcast.name,
            resolvedPodcast.description,
            resolvedPodcast.language,
            resolvedPodcast.imageUrl,
            resolvedPodcast.rssUrl,
            resolvedPodcast.rssOwner
        )
        // A null or blank RSS URL shows a toast and returns without touching followingPodcast.
        if (podcast.rssUrl.isNullOrBlank()) {
            Toast.makeText(
                context,
                "暂时无法获取 RSS 地址，无法关注该节目",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The new state is set before the FollowManager call, so if that call throws, the catch
        // resets it to null.
        followingPodcast.value = !isFollowed
        if (!isFollowed) {
            FollowManager.followPodcast(podcast)
            return
        }
        FollowManager.unfollowPodcast(podcast)
        return
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        followingPodcast.value=null
        Toast.makeText(context, "关注操作失败，请稍后再试。", Toast.LENGTH_SHORT).show()
        return
    }
}
