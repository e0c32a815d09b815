package app.home.cache

import android.content.SharedPreferences
import android.util.Log
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** The recommended tab's first page as last received, with the time it was saved. */
data class CachedFirstPage(
    val data: EpisodesPagePayload,
    val savedAtMillis: Long = System.currentTimeMillis(),
)

/**
 * Keeps the home feed's first page in SharedPreferences (key `home_feed_first_page_v1`) so the
 * next start can show it before the network answers. The Application sets [prefs].
 */
object HomeFeedCacheService {
    var prefs: SharedPreferences? = null

    val adapter: JsonAdapter<CachedFirstPage> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(CachedFirstPage::class.java)

    fun loadCachedFeed(): CachedFirstPage? {
        val json = prefs?.getString("home_feed_first_page_v1", null) ?: return null
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            Log.e("HomeFeedCacheService", "读取缓存失败", e)
            null
        }
    }

    fun getCachedFirstPage(): Pair<EpisodesPagePayload, Long>? =
        loadCachedFeed()?.let { it.data to it.savedAtMillis }
}
