/*
 * Builds and shares an episode's subtitles as a text file. The two dialogs offer the share choices
 * and the export option. When an export is confirmed, SubtitleExportAction passes the chosen
 * segments through buildSubtitleText, which uses getSegmentStart, getSegmentText and
 * getSecondaryText for each segment. It then names the file with buildShareTitle and
 * sanitizeFileName, and shareSubtitleFile writes the file to the cache and opens a share chooser.
 */
@file:JvmMultifileClass
@file:JvmName("FullScreenSubtitleComponents")

package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import app.playback2.AudioPlayerService
import app.util.formatPlaybackTime as formatTime
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import java.io.File

// Share choice and subtitle export of the playback and full-screen subtitle screens (moved out of
// FullScreenSubtitleComponents.kt, whose facade class they share).
@Composable
fun ShareSelectionDialog(
    onDismiss: () -> Unit,
    onShareImage: () -> Unit,
    onShareSubtitle: () -> Unit
) {
    // Turning off the platform width lets the content fill the whole window, so its full-size
    // backdrop can catch taps outside the sheet.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ShareSelectionDialogContent(onDismiss, onShareImage, onShareSubtitle)
    }
}

@Composable
fun SubtitleExportShareDialog(
    includeSpeakerInExport: Boolean,
    onIncludeSpeakerInExportChange: (Boolean) -> Unit,
    onShare: () -> Unit,
    onDismiss: () -> Unit
) {
    androidx.compose.ui.window.Dialog(
        onDismissRequest = onDismiss
    ) {
        SubtitleExportDialogContent(onShare, onDismiss, includeSpeakerInExport, onIncludeSpeakerInExportChange)
    }
}

/**
 * Picks the segment's main text for the display language: English for ORIGINAL, Chinese for
 * CHINESE.
 */
fun getSegmentText(segment: FullMappingSegment, language: AudioLanguage): String {
    return when (language) {
        AudioLanguage.ORIGINAL -> segment.englishText
        AudioLanguage.CHINESE -> segment.chineseText
    }
}

/**
 * The start time is taken from the same language as the text, so each exported time matches the
 * line under it.
 */
internal fun getSegmentStart(segment: FullMappingSegment, language: AudioLanguage): Double {
    return when (language) {
        AudioLanguage.ORIGINAL -> segment.englishStartTime
        AudioLanguage.CHINESE -> segment.chineseStartTime
    }
}

/**
 * Returns the other language's text, as in getSegmentText with the languages swapped. It returns
 * null when the flag is false or that text is empty, so callers can test for null alone.
 */
fun getSecondaryText(
    segment: FullMappingSegment,
    language: AudioLanguage,
    isLoading: Boolean
): String? {
    if (!isLoading) {
        return null
    }
    val secondary = when (language) {
        AudioLanguage.ORIGINAL -> segment.chineseText
        AudioLanguage.CHINESE -> segment.englishText
    }
    return secondary.takeIf { it.isNotEmpty() }
}

/**
 * Each segment becomes a block of lines ending in an empty line. For example, with a speaker "A"
 * and both translation flags set, the lines are the formatted start, "说话人：A", the main text, "",
 * the translation and "".
 */
fun buildSubtitleText(
    segments: List<FullMappingSegment>,
    subtitleDisplayLanguage: AudioLanguage,
    includeOriginal: Boolean,
    includeTranslation: Boolean,
    includeSpeakerInExport: Boolean
): String {
    if (segments.isEmpty()) return ""
    // Six lines is the most a segment can add, so the list never has to grow.
    val lines = ArrayList<String>(segments.size * 6)
    for (segment in segments) {
        val start = getSegmentStart(segment, subtitleDisplayLanguage)
        val originalText = getSegmentText(segment, subtitleDisplayLanguage)
        // includeTranslation is passed as getSecondaryText's flag, so the translation is null
        // unless it is true.
        val translation = getSecondaryText(segment, subtitleDisplayLanguage, includeTranslation)
        lines.add(formatTime(start))
        // Speakers that are null, empty or only spaces add no line, even when speakers are
        // included.
        val speaker = segment.speaker?.trim().orEmpty()
        if (includeSpeakerInExport && speaker.isNotBlank()) {
            lines.add("说话人：$speaker")
        }
        lines.add(originalText)
        // The translation lines are added only when includeOriginal is also true. With either flag
        // false, a block is just the time, the optional speaker line, the text and the blank line.
        if (includeOriginal && translation != null) {
            lines.add("")
            lines.add(translation)
        }
        lines.add("")
    }
    return lines.joinToString("\n")
}

/**
 * A blank author falls back to "字幕", and a blank title is dropped. For example, title "T" with a
 * null author gives "T - 字幕 - 字幕", and both blank gives "字幕 - 字幕".
 */
fun buildShareTitle(title: String?, author: String?): String {
    val safeAuthor = author?.takeIf { it.isNotBlank() }.orEmpty().ifBlank { "字幕" }
    val safeTitle = title?.takeIf { it.isNotBlank() }
    val base = if (safeTitle != null) "$safeTitle - $safeAuthor - 字幕" else "$safeAuthor - 字幕"
    return sanitizeFileName(base)
}


/**
 * Replaces path and shell-special characters and line breaks with spaces, then trims again. For
 * example, " a/b:c " becomes "a b c". Empty results fall back to "字幕", and the length is capped at
 * 100 characters.
 */
internal fun sanitizeFileName(name: String): String {
    val trimmed = name.trim()
    if (trimmed.isEmpty()) return "字幕"
    val invalid = charArrayOf('/', '\\', '?', '%', '*', '|', '"', '<', '>', ':')
    val builder = StringBuilder(trimmed.length)
    for (ch in trimmed) {
        builder.append(if (ch in invalid || ch == '\n' || ch == '\r') ' ' else ch)
    }
    val cleaned = builder.toString().trim()
    return if (cleaned.isEmpty()) "字幕" else cleaned.take(100)
}

fun shareSubtitleFile(
    context: Context,
    baseFilename: String,
    subtitleText: String
) {
    // Blank text only shows a toast, so no empty file is written or shared.
    if (subtitleText.isBlank()) {
        Toast.makeText(context, "当前没有可导出的字幕内容。", Toast.LENGTH_SHORT).show()
        return
    }
    try {
        // The name is sanitized again here, so callers may pass any string as the base name.
        val safeName = sanitizeFileName(baseFilename)
        val dir = File(context.cacheDir, "shared_subtitles").apply { mkdirs() }
        val file = File(dir, "${safeName}.txt")
        if (file.exists()) {
            runCatching { file.delete() }
        }
        file.writeText(subtitleText, Charsets.UTF_8)
        // The authority must match a FileProvider declared for the app that covers the cache
        // subfolder. If it doesn't, getUriForFile throws and the generic handler below shows the
        // failure toast.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, safeName)
            // The ClipData and the read-grant flag let the receiving app open the content URI.
            clipData = ClipData.newUri(context.contentResolver, "字幕", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "分享字幕")
        // Starting an activity from a non-Activity context needs a new task.
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "未找到可分享的应用。", Toast.LENGTH_SHORT).show()
    } catch (ex: Exception) {
        val message = ex.localizedMessage ?: "未知错误"
        Toast.makeText(context, "分享字幕失败：$message", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Exports the subtitles as a shared .txt file (this was PlaybackActionHandler's variant 0).
 */
internal class SubtitleExportAction private constructor(
    private val isSignedInOrRestoring: Boolean,
    private val contextOrUserId: Any,
    private val episode: TopEpisode,
    private val subtitlesReadyOrLoading: Boolean,
    private val subtitlesOrProcessingState: Any?,
    private val playerServiceOrScope: Any,
    private val podcastOrGenerationManager: Any?,
    private val dialogState: MutableState<Boolean>,
    private val optionOrCooldownState: MutableState<Boolean>,
    private val originalOrFallbackPodcastState: State<*>,
    private val languageOrPodcastState: State<*>,
    private val optionOrRepository: Any,
    private val episodeStateOrSource: Any,
) : Function0<Unit> {
    /**
     * The primary constructor is private, so every instance comes through here. The arguments land
     * in fields in a different order: isRefreshingSubtitles fills optionOrCooldownState,
     * queueIsSignedIn fills optionOrRepository and queueEpisode fills episodeStateOrSource. invoke
     * casts each field back to the type given here.
     */
    constructor(
        isRestoringBilingual: Boolean,
        context: Context,
        subtitleReady: Boolean,
        selectedSubtitles: List<FullMappingSegment>,
        playerService: AudioPlayerService,
        historyPodcast: PlaybackHistoryPodcast?,
        episode: TopEpisode,
        showShareDialog: MutableState<Boolean>,
        useOriginalLanguage: State<Boolean>,
        selectedLanguage: State<AudioLanguage>,
        queueIsSignedIn: State<Boolean>,
        isRefreshingSubtitles: MutableState<Boolean>,
        queueEpisode: State<PlaybackHistoryEpisode?>
    ) : this(
        isRestoringBilingual,
        context,
        episode,
        subtitleReady,
        selectedSubtitles,
        playerService,
        historyPodcast,
        showShareDialog,
        isRefreshingSubtitles,
        useOriginalLanguage,
        selectedLanguage,
        queueIsSignedIn,
        queueEpisode
    )

    override fun invoke() {
        val context = contextOrUserId as Context
        // Restoring is checked before readiness, and each of the three branches closes the share
        // dialog.
        if (isSignedInOrRestoring) {
            Toast.makeText(
                context,
                "\u53cc\u8bed\u8d44\u6e90\u6b63\u5728\u6062\u590d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                Toast.LENGTH_SHORT
            ).show()
            dialogState.value = false
        } else if (!subtitlesReadyOrLoading) {
            Toast.makeText(
                context,
                "\u8bf7\u5148\u751f\u6210\u4e2d\u6587\u97f3\u9891\u548c\u5b57\u5e55\uff0c\u751f\u6210\u5b57\u5e55\u540e\u624d\u53ef\u4ee5\u5bfc\u51fa",
                Toast.LENGTH_SHORT
            ).show()
            dialogState.value = false
        } else {
            // The language is ORIGINAL whenever the original-language state is true, and otherwise
            // the selected language. includeOriginal comes from optionOrRepository,
            // includeTranslation from the player service's autoRestoreAlias, and the speaker flag
            // from optionOrCooldownState.
            val subtitleContent: String =
                buildSubtitleText(
                    subtitlesOrProcessingState as List<FullMappingSegment>,
                    if (originalOrFallbackPodcastState.value as Boolean) AudioLanguage.ORIGINAL else languageOrPodcastState.value as AudioLanguage,
                    (optionOrRepository as State<*>).value as Boolean,
                    (playerServiceOrScope as AudioPlayerService).autoRestoreAlias.value as Boolean,
                    optionOrCooldownState.value
                )
            // The history podcast's name serves as the title, and the episode's name, or failing
            // that the queued episode's name, as the author. Both may be null; buildShareTitle
            // then falls back to "字幕".
            shareSubtitleFile(
                context,
                buildShareTitle(
                    (podcastOrGenerationManager as PlaybackHistoryPodcast?)?.name,
                    episode.name ?: ((episodeStateOrSource as State<*>).value as PlaybackHistoryEpisode?)?.name
                ),
                subtitleContent
            )
            dialogState.value = false
        }
    }
}


/** The two share choices, image card or subtitle text, at the bottom of the screen. */
@Composable
internal fun ShareSelectionDialogContent(onDismiss: () -> Unit, onShareImage: () -> Unit, onShareSubtitle: () -> Unit) {
    // The full-window Box dismisses on any tap that the sheet's rows don't handle.
    androidx.compose.foundation.layout.Box(
        androidx.compose.ui.Modifier.fillMaxSize().clickable(onClick = onDismiss),
        contentAlignment = androidx.compose.ui.Alignment.BottomCenter,
    ) {
        androidx.compose.material3.Surface(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        ) {
            androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.padding(vertical = 12.dp)) {
                // Each row runs only its own action, and the cancel row runs onDismiss. Whether
                // the image or subtitle actions also close the dialog depends on the callbacks
                // passed in.
                listOf("分享图片" to onShareImage, "分享字幕" to onShareSubtitle, "取消" to onDismiss).forEach { (label, action) ->
                    androidx.compose.material3.Text(
                        label,
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth().clickable(onClick = action).padding(20.dp),
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    )
                }
            }
        }
    }
}
