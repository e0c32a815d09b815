/*
 * Implements one Function1 whose constructor index a fixes which branch every call runs, so a
 * single class serves as many different one-argument lambdas. Branches cover text and font
 * helpers, map-entry formatting, download-state updates, listening-duration filtering, file path
 * steps, hex formatting of bytes and navigation options.
 */
package androidx.compose.ui.text

import android.content.Context
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavOptionsBuilder
import com.alderel.AIPodcast.data.models.PendingListeningDuration
import java.io.File
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import playback.EpisodeDownloadTarget
import playback.OfflineEpisodeService
import playback.PodcastRepository

// Shared lambda body; the index picks which function runs.
class c(@JvmField val a: Int) : Function1<Any?, Any?> {

    /**
     * Each branch casts obj to the type it expects, so an argument of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(obj: Any?): Any? {
        val i = this.a
        val result: Any? = when (i) {
            0 -> h(obj)
            1 -> r(obj)
            2 -> x(obj)
            3 -> t(obj)
            4 -> s(obj)
            5 -> R(obj)
            6 -> z(obj)
            7 -> H(obj)
            8 -> f(obj)
            9 -> q(obj)
            10 -> e(obj)
            11 -> c(obj)
            12 -> a(obj)
            13 -> FontFamilyResolverImpl.c(obj as TypefaceResult.Immutable)
            14 -> FontFamilyResolverImpl.b(obj as TypefaceResult.Immutable)
            15 -> FontListFontFamilyTypefaceAdapter.a(obj as TypefaceRequest)
            16 -> TextFieldValue.b(obj)
            17 -> androidx.savedstate.serialization.a(obj as List<*>)
            18 -> {
                val entry = obj as Map.Entry<*, *>
                // Renders the entry as key=value; a null value yields "key=", and a null key
                // prints as null.
                val key = entry.key as String?
                val value = entry.value
                val text = value?.toString()
                "$key=${text ?: ""}"
            }
            // Returns its argument unchanged.
            19 -> obj
            20 -> ProcessTextApi23Impl.a(obj as Context)
            21 -> {
                val item = obj as EpisodeDownloadItem
                // Returns a new item marked Downloading, with progress reset to 0.0 and any error
                // cleared.
                item.copy(status = DownloadStatus.Downloading, progress = 0.0, error = null)
            }
            22 -> {
                val target = obj as EpisodeDownloadTarget
                OfflineEpisodeService.isEpisodeDownloaded(target.podcastId, target.episodeId)
            }
            23 -> {
                val entry = obj as Map.Entry<*, *>
                val pendingDuration = (entry.value as PendingListeningDuration)
                // True only for entries from another session whose content time does not exceed
                // the acknowledged time. For example, contentMs 500 and acknowledgedMs 500 from a
                // different session give true, while 600 over 500 gives false.
                !(pendingDuration.sessionId == PodcastRepository.sessionId ||
                    pendingDuration.contentMs > pendingDuration.acknowledgedMs)
            }
            24 -> {
                val file = obj as File
                // parentFile is null for a path with no parent, so this branch can return null.
                file.parentFile
            }
            25 -> {
                val file = obj as File
                // canonicalFile resolves the path against the file system and can throw
                // IOException.
                file.canonicalFile.toPath()
            }
            26 -> {
                // Formats the byte as two lowercase hex digits, with negative bytes treated as
                // unsigned: -1 becomes ff and 10 becomes 0a.
                val b = obj as Byte
                "%02x".format(b)
            }
            // Indexes 27 and 28, and every value not listed, share one effect: they set
            // launchSingleTop on the builder and return Unit.
            27, 28 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }
            else -> {
                (obj as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
        }
        return result
    }
}
