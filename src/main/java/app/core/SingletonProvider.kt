package app.core

import androidx.compose.animation.core.TransitionKt
import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionRegistrarKt
import androidx.compose.foundation.text.selection.TextSelectionColorsKt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.tooling.CompositionErrorContextKt
import androidx.compose.runtime.tooling.InspectionTablesKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyleKt
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.savedstate.internal.SavedStateRegistryImpl
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.content.SharedPreferences
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.squareup.moshi.d0_2
import com.squareup.moshi.g0_2
import app.playback2.PlaybackHistoryService
import app.network.DefaultInstances
import app.network.FallbackInstances
import app.network2.HttpClient
import app.network2.HttpClientBuilder
import app.podcast.repository.PodcastRepository4
import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import app.ui.icons.IconPaths
import app.account.AppStores
import app.preferences.AppPreferences
import app.adapters.JsonAdapterFactory
import app.io.FilePath
import app.io.FileStore
import app.io.FileStores
import app.types.GenericType
import app.types.TypeUtil
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.ranges.coerceIn

/** Zero-argument function whose result is chosen by [kind]. */
class SingletonProvider(val kind: Int) : () -> Any? {

  /**
   * Most kinds build a new object on every call. Any kind above 28 falls through to the playback
   * speed preference.
   */
  override fun invoke(): Any? = when (kind) {
	  0 -> buildCoil()
	  1 -> TransitionKt.d()
	  2 -> ReceiveContentConfigurationKt.a()
	  3 -> ContextMenuArea_androidKt.a()
	  4 -> TextContextMenuProviderKt.a()
	  5 -> TextContextMenuProviderKt.b()
	  6 -> PlatformSelectionBehaviors_androidKt.b()
	  7 -> SelectionContainerKt.b()
	  8 -> SelectionRegistrarKt.a()
	  9 -> TextSelectionColorsKt.a()
	  10 -> CompositionErrorContextKt.a()
	  11 -> InspectionTablesKt.a()
	  12 -> SpanStyleKt.a()
	  13 -> ViewModelLazy.a()
	  14 -> LocalLifecycleOwnerKt.a()
	  15 -> LocalViewModelStoreOwner.a()
	  16 -> SavedStateRegistryImpl.b()
	  17 -> Handler(Looper.getMainLooper())
	  18 -> ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java) as AudioTaskApi
	  19 -> HttpClient(HttpClientBuilder())
	  20 -> {
		  // A fresh builder with JsonAdapterFactory registered before it is built.
		  val builder = d0_2()
		  builder.a(JsonAdapterFactory())
		  g0_2(builder)
	  }
	  21 -> {
		  val type: GenericType = AppPreferences.parameterizedType(List::class.java, PlaybackHistoryItem::class.java)
		  val moshi = PlaybackHistoryService.moshi.value as g0_2
		  // Returns an adapter for List<PlaybackHistoryItem> with no annotations.
		  moshi.b(type, TypeUtil.emptyAnnotations, null)
	  }
	  22 -> {
		  // Checking the loaded flag under the lock means items load once even when several
		  // callers race. The result is always Unit.
		  val lock: ReentrantLock = PlaybackHistoryService.lock
		  lock.lock()
		  try {
			  if (!PlaybackHistoryService.loaded) {
				  val prefs: SharedPreferences = PlaybackHistoryService.prefs
				  PlaybackHistoryService.setItems(PlaybackHistoryService.loadItems())
			  }
		  } finally {
			  lock.unlock()
		  }
		  Unit
	  }
	  23 -> PodcastRepository4()
	  24 -> DefaultInstances.instance
	  25 -> FallbackInstances.instance
	  // A 24 dp stroked chevron from (15,5) to (8,12) to (15,19). autoMirror flips it in
	  // right-to-left layouts.
	  26 -> ImageVector.Builder(
		  "Bayt.Back", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true
	  ).addPath(
		  pathData = IconPaths.startPath(15.0f, 5.0f, 8.0f, 12.0f).lineTo(15.0f, 19.0f).nodes,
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
    // A new state starting at false on each call.
    27 -> mutableStateOf(false)
    28 -> {
		// The preference value must be a non-null Boolean, or the cast throws.
		val value = AppStores.episodeDescriptionCollapsedPreference.value as Boolean
		value
	}
    else -> AppStores.playbackSpeedPreference.value as String?
  }

  /** Creates the coil disk cache, sized at 2% of the volume and clamped to 10–250 MiB. */
  private fun buildCoil(): DiskCacheStore {
    val fileSystem: FileStore = FileStores.defaultStore
    val context = EmptyCoroutineContext
    val directory: FilePath = FileStores.baseDirectory.resolve("coil3_disk_cache")
    // The default is 10 MiB. It is kept if the volume cannot be queried.
    var maxSize = 10485760L
    try {
      val file: File = directory.toFile()
      // The directory is created so StatFs has a real path. If mkdir fails, StatFs throws and the
      // catch keeps 10 MiB.
      file.mkdir()
      val stats = StatFs(file.absolutePath)
      // The size is 2% of the volume, clamped to 10–250 MiB. An 8 GiB volume gives about 164 MiB,
      // a 100 GiB volume gives 2 GiB (clamped to 250 MiB), and a 300 MiB volume gives 6 MiB
      // (raised to 10 MiB).
      maxSize = (0.02 * (stats.blockSizeLong * stats.blockCountLong)).toLong().coerceIn(10485760L, 262144000L)
    } catch (e: Exception) {
      // keeps the minimum size when the volume cannot be queried
    }
    return DiskCacheStore(maxSize, directory, fileSystem, context)
  }
}
