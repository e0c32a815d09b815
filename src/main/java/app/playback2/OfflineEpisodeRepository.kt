package app.playback2

import android.content.Context
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** The metadata of finished downloads, kept as one JSON list in SharedPreferences "offline_episodes". */
class OfflineEpisodeRepository(context: Context) {
    private val prefs = context.getSharedPreferences("offline_episodes", Context.MODE_PRIVATE)
    private val adapter = Moshi.Builder().build()
        .adapter<List<OfflineEpisodeMetadata>>(Types.newParameterizedType(List::class.java, OfflineEpisodeMetadata::class.java))

    fun loadAll(): List<OfflineEpisodeMetadata> =
        prefs.getString(KEY, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }.orEmpty()

    /** Stores [metadata] in place of any entry with the same id, newest first. */
    fun save(metadata: OfflineEpisodeMetadata) = write(listOf(metadata) + loadAll().filter { it.id != metadata.id })

    fun remove(metadata: OfflineEpisodeMetadata) = write(loadAll().filter { it.id != metadata.id })

    private fun write(items: List<OfflineEpisodeMetadata>) {
        prefs.edit().putString(KEY, adapter.toJson(items)).commit()
    }

    private companion object {
        const val KEY = "episodes"
    }
}
