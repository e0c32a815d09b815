/*
 * Serves as a zero-argument factory whose kind tag picks one value to build or fetch: a Coil disk
 * cache, a main-thread Handler, a Retrofit API, an OkHttp client, a Moshi instance and list
 * adapter, shared defaults, a back-arrow vector icon, Compose state, or current preference values.
 * Kinds 24 and 25 return existing shared instances, and 28 and the fallback read preference values
 * instead of building anything. Kind 21 depends on kind 20 and gets its Moshi through a fresh
 * provider. Kind 22 runs only for its side effect and returns Unit.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.content.SharedPreferences
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.playback2.PlaybackHistoryService
import app.network.DefaultInstances
import app.network.NetworkChecker
import app.podcast.repository.PodcastRepository4
import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import app.account.AppStores
import coil3.disk.DiskCache
import java.io.File
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okio.FileSystem
import okio.Path
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.ranges.coerceIn

/** Zero-argument function whose result is chosen by [kind]. */
class SingletonProvider(val kind: Int) : () -> Any? {

  override fun invoke(): Any? = when (kind) {
	  0 -> buildCoil()
	  17 -> Handler(Looper.getMainLooper())
	  18 -> ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java) as AudioTaskApi
	  19 -> OkHttpClient.Builder().build()
	  20 -> {
		  // A fresh builder with KotlinJsonAdapterFactory registered before it is built.
		  val builder = Moshi.Builder()
		  builder.add(KotlinJsonAdapterFactory())
		  builder.build()
	  }
	  // Builds an adapter for List<PlaybackHistoryItem> from a newly built Moshi, so Kotlin
	  // classes resolve through the reflective adapter factory added in kind 20.
	  21 -> {
		  val type: Type = Types.newParameterizedType(List::class.java, PlaybackHistoryItem::class.java)
		  val moshi = SingletonProvider(20)() as Moshi
		  moshi.adapter<List<PlaybackHistoryItem>>(type, emptySet(), null)
	  }
	  // Loads playback history under the service's lock, reading and setting items only while
	  // loaded is false; holding the lock keeps that check and the load together for concurrent
	  // callers, and finally releases the lock even if loading throws.
	  22 -> {
		  val lock: ReentrantLock = PlaybackHistoryService.lock
		  lock.lock()
		  try {
			  if (!PlaybackHistoryService.loaded) {
				  val prefs: SharedPreferences? = PlaybackHistoryService.prefs
				  PlaybackHistoryService.setItems(PlaybackHistoryService.loadItems())
			  }
		  } finally {
			  lock.unlock()
		  }
		  Unit
	  }
	  23 -> PodcastRepository4()
	  24 -> DefaultInstances.DEFAULT_HOLDER
	  25 -> NetworkChecker.DEFAULT
	  // Draws a 24-by-24 back chevron stroked from (15,5) to (8,12) to (15,19) with round caps and
	  // joins; autoMirror flips it in right-to-left layouts.
	  26 -> ImageVector.Builder(
		  "Bayt.Back", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true
	  ).addPath(
		  pathData = PathBuilder().moveTo(15.0f, 5.0f).lineTo(8.0f, 12.0f).lineTo(15.0f, 19.0f).nodes,
		  pathFillType = DefaultFillType,
		  name = "",
		  fill = null,
		  fillAlpha = 1.0f,
		  stroke = SolidColor(Color.Black),
		  strokeAlpha = 1.0f,
		  strokeLineWidth = 1.8f,
		  strokeLineCap = StrokeCap.Round,
		  strokeLineJoin = StrokeJoin.Round,
		  strokeLineMiter = 4.0f
	  ).build()
    27 -> mutableStateOf(false)
    28 -> {
		// Fails at the cast if the stored preference value is not a Boolean.
		val value = AppStores.episodeDescriptionCollapsedPreference.value as Boolean
		value
	}
    else -> AppStores.playbackSpeedPreference.value as String?
  }

  /** Creates the coil disk cache, sized at 2% of the volume and clamped to 10–250 MiB. */
  private fun buildCoil(): DiskCache {
    val fileSystem: FileSystem = FileSystem.SYSTEM
    val context = EmptyCoroutineContext
    val directory: Path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("coil3_disk_cache")
    // Starts at the 10 MiB floor, which is kept whenever the volume query below throws.
    var maxSize = 10485760L
    try {
      val file: File = directory.toFile()
      // The result of mkdir is ignored; StatFs only needs the path to exist, so a directory that
      // is already there is fine.
      file.mkdir()
      val stats = StatFs(file.absolutePath)
      // Example: a 64 GiB volume gives about 1.37 GB at 2%, clamped down to 250 MiB (262144000); a
      // 256 MiB volume gives about 5.4 MB, raised to the 10 MiB floor (10485760).
      maxSize = (0.02 * (stats.blockSizeLong * stats.blockCountLong)).toLong().coerceIn(10485760L, 262144000L)
    } catch (e: Exception) {
      // keeps the minimum size when the volume cannot be queried
    }
    return DiskCache.Builder().maxSizeBytes(maxSize).directory(directory).fileSystem(fileSystem).cleanupCoroutineContext(context).build()
  }
}
