package app.follow

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.alderel.AIPodcast.data.models.AddFollowRequest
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

    private val moshi = com.squareup.moshi.Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * The parameterized type is needed because List's element type is erased at runtime.
     */
    private val followsJsonAdapter: JsonAdapter<List<PodcastFollow>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                List::class.java,
                PodcastFollow::class.java
            )
        )

    private val topEpisodesJsonAdapter: JsonAdapter<List<TopEpisode>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(List::class.java, TopEpisode::class.java)
        )

    /**
     * The application context keeps this repository from holding an Activity alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("follow_cache", Context.MODE_PRIVATE)

    // Fetches the follows and recent episodes and refreshes the local cache.
    suspend fun getFollows(userId: String): Result<List<PodcastFollow>> = withContext(Dispatchers.IO) {
        runCatching {
            val resp = ApiClient.api.getFollows(userId)
            val follows = resp.follows ?: emptyList()
            val recentEpisodes = resp.recent_episodes ?: emptyList()
            // This runs only after a successful response, so a failed fetch keeps the old cache.
            // Null lists from the server are saved as empty lists and replace any cached ones.
            saveCache(follows, recentEpisodes)
            follows
        }
    }

    suspend fun addFollow(request: AddFollowRequest) =
        withContext(Dispatchers.IO) {
            runCatching {
                ApiClient.api.addFollow(request)
            }
        }

    suspend fun removeFollow(request: RemoveFollowRequest) = withContext(Dispatchers.IO) {
        runCatching {
            ApiClient.api.removeFollow(request)
        }
    }

    /**
     * This never throws; serialization or write errors are only logged, so getFollows still
     * returns its follows. apply() writes to disk asynchronously.
     */
    fun saveCache(follows: List<PodcastFollow>, recent: List<TopEpisode>) {
        try {
            prefs.edit()
                .putString("follows", followsJsonAdapter.toJson(follows))
                .putString("recent_episodes", topEpisodesJsonAdapter.toJson(recent))
                .apply()
        } catch (e: Exception) {
            Log.e("FollowRepository", "saveCache failed", e)
        }
    }
}
