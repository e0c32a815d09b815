/*
 * Keeps a user's podcast follows and recent episodes, fetching them from the remote API and
 * mirroring both lists as JSON in a private SharedPreferences file. getFollows fetches and then
 * writes through saveCache, and loadCache reads the same two keys back. refreshFollows hands this
 * repository to GetUserFollowsLambda, and fetchFollows and fetchRecentEpisodes sit on top of it.
 * Follow and unfollow calls are delegated to action objects run on the IO dispatcher.
 */
package app.follow

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.data.remote.ApiClient
import app.podcast.repository.FollowPodcastAction
import app.podcast.repository.GetUserFollowsLambda
import app.podcast.repository.UnfollowPodcastLambda

import com.alderel.AIPodcast.data.models.AddFollowRequest
import com.alderel.AIPodcast.data.models.FollowsAndRecentResponse
import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.RemoveFollowRequest
import com.alderel.AIPodcast.data.models.TopEpisode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FollowRepository(
    context: Context
) {

    /**
     * Reflection-based adapters let Moshi map the Kotlin model classes, honouring their
     * nullability and constructor defaults.
     */
    private val moshi = com.squareup.moshi.Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * newParameterizedType supplies the element type that a plain List class literal would erase.
     */
    val followsJsonAdapter: JsonAdapter<List<PodcastFollow>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                List::class.java,
                PodcastFollow::class.java
            )
        )

    val topEpisodesJsonAdapter: JsonAdapter<List<TopEpisode>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(List::class.java, TopEpisode::class.java)
        )

    /**
     * The application context keeps this repository from holding an Activity alive.
     */
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("follow_cache", Context.MODE_PRIVATE)

    // Fetches the follows and recent episodes and refreshes the local cache.
    suspend fun getFollows(userId: String): Result<List<PodcastFollow>> = withContext(Dispatchers.IO) {
        runCatching {
            // A missing body or missing data becomes a failed Result, and the cache is left
            // untouched.
            val resp = ApiClient.api.getFollows(userId).body()?.data ?: throw IllegalStateException("获取关注列表失败")
            val follows = resp.follows
            val recentEpisodes = resp.recentEpisodes
            // Because saveCache catches its own errors, a cache write never turns a successful
            // fetch into a failure.
            saveCache(follows, recentEpisodes)
            follows
        }
    }

    suspend fun addFollow(request: AddFollowRequest) =
        withContext(Dispatchers.IO) {
            FollowPodcastAction(request)()
        }

    suspend fun removeFollow(request: RemoveFollowRequest) = withContext(Dispatchers.IO) {
        UnfollowPodcastLambda(request)()
    }

    /** Fetches the follows and recent episodes; a success also refreshes the local cache. */
    suspend fun refreshFollows(userId: String): Result<FollowsAndRecentResponse> =
        withContext(Dispatchers.IO) { GetUserFollowsLambda(userId, this@FollowRepository)() }

    /**
     * Each call makes a full refresh, so calling this and fetchRecentEpisodes means two network
     * requests.
     */
    suspend fun fetchFollows(userId: String): List<PodcastFollow> = refreshFollows(userId).getOrThrow().follows

    suspend fun fetchRecentEpisodes(userId: String): List<TopEpisode> = refreshFollows(userId).getOrThrow().recentEpisodes

    /** The cached follows and recent episodes, or null unless both are stored and readable. */
    fun loadCache(): Pair<List<PodcastFollow>, List<TopEpisode>>? = runCatching {
        // The return inside the inline lambda exits loadCache itself, so a missing key yields
        // null. Malformed JSON throws and also ends as null through getOrNull.
        val follows = followsJsonAdapter.fromJson(prefs.getString("follows", null) ?: return null)
        val recent = topEpisodesJsonAdapter.fromJson(prefs.getString("recent_episodes", null) ?: return null)
        (follows ?: emptyList()) to (recent ?: emptyList())
    }.getOrNull()

    fun saveCache(follows: List<PodcastFollow>, recent: List<TopEpisode>) {
        try {
            // Both keys go into one edit, so they are written together; apply finishes the write
            // asynchronously.
            prefs.edit()
                .putString("follows", followsJsonAdapter.toJson(follows))
                .putString("recent_episodes", topEpisodesJsonAdapter.toJson(recent))
                .apply()
        } catch (e: Exception) {
            Log.e("FollowRepository", "saveCache failed", e)
        }
    }
}
