/*
 * Sends one follow (mode 0) or unfollow (any other mode) request through the repository and
 * applies the outcome to FollowManager's shared flows. On success it edits the follow list,
 * refreshes the followed IDs, saves the cache and starts a silent reload; on failure it sets the
 * error, stores the change as pending for a later retry and logs it. The loading flag is cleared
 * either way.
 */
package app.follow2

import android.util.Log
import app.follow.FollowRepository
import com.alderel.AIPodcast.data.models.AddFollowRequest
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.RemoveFollowRequest
import kotlinx.coroutines.flow.update

// 关注/取消任务封装
class FollowTask(
    private val mode: Int,
    private val userId: String,
    private val rssUrl: String,
    private val podcast: Podcast,
    private val repository: FollowRepository
) {
    suspend fun run() {
        if (mode == 0) addFollow() else removeFollow()
    }

    private suspend fun addFollow() {
        // Missing image URL and owner name are replaced with fallback values.
        val request = AddFollowRequest(
            userId = userId,
            rssUrl = rssUrl,
            taddyPodcastId = podcast.uuid,
            podcastName = podcast.name,
            imageUrl = podcast.imageUrl ?: "",
            author = podcast.rssOwnerName ?: "未知作者",
            description = podcast.description,
            language = podcast.language
        )
        repository.addFollow(request).fold(
            onSuccess = { newFollow ->
                FollowManager.followsState.update { old ->
                    (listOf(newFollow) + old.filter { it.taddyPodcastId != newFollow.taddyPodcastId })
                }
                FollowManager.updateFollowedIds(FollowManager.followsState.value)
                FollowManager.errorState.value = null
                repository.saveCache(FollowManager.followsState.value, FollowManager.recentEpisodesState.value)
                FollowManager.submitFollowChange(userId, true)
            },
            onFailure = { e ->
                FollowManager.errorState.value = e.message ?: "关注失败"
                FollowManager.addPending(mode, userId, rssUrl, podcast)
                Log.e("FollowManager", "关注播客失败", e)
            }
        )
        FollowManager.loadingState.value = false
    }

    private suspend fun removeFollow() {
        val request = RemoveFollowRequest(userId, rssUrl)
        repository.removeFollow(request).fold(
            onSuccess = {
                FollowManager.followsState.update { old -> old.filter { it.taddyPodcastId != podcast.uuid } }
                FollowManager.updateFollowedIds(FollowManager.followsState.value)
                FollowManager.errorState.value = null
                repository.saveCache(FollowManager.followsState.value, FollowManager.recentEpisodesState.value)
                FollowManager.submitFollowChange(userId, true)
            },
            onFailure = { e ->
                FollowManager.errorState.value = e.message ?: "取消关注失败"
                FollowManager.addPending(mode, userId, rssUrl, podcast)
                Log.e("FollowManager", "取消关注失败", e)
            }
        )
        FollowManager.loadingState.value = false
    }
}
