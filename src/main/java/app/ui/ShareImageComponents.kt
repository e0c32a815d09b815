/*
 * Builds the share-card screens and the helpers that save or share a rendered card.
 * ShareImagePreviewScreen reads the episode, podcast and subtitle segments from the player service
 * and keeps the picked segment indices and the language mode in remembered state. It runs
 * renderSubtitleBitmap again whenever the selection, mode, cover or segments change, and the
 * resulting bitmap feeds the preview body and the save and share actions. A podcast subject goes
 * to PodcastSharePreviewContent instead, which renders with an empty segment list.
 * rememberShareCover loads the cover once per URL, and the cover is a render input, so the card
 * renders again when it arrives.
 */
@file:JvmName("ShareImageComponents")

package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import app.common.writeBitmapOrDelete
import app.playback2.AudioPlayerService
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.Podcast
import java.io.File

/**
 * Route "share-image-preview": a share card of the episode now playing, made of the subtitle lines
 * picked in the selector (at first the line being played), in the chosen language; save or share.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareImagePreviewScreen(navController: NavHostController, playerService: AudioPlayerService) {
    // The subject its caller set: the podcast page's share sets PodcastDetail, the player's AnalyticsEvents.event.
    val subject = SharedStateHolder.emptyState.collectAsState().value
    // This is an early return: for a podcast subject, none of the player-driven state below is
    // created, and only the podcast card is composed.
    if (subject is PodcastDetail) return PodcastSharePreviewContent(subject.podcast) { navController.popBackStack() }
    val context = LocalContext.current
    val episode = playerService.currentEpisodeState.collectAsState().value
    val podcast = playerService.currentPodcastState.collectAsState().value
    val segments = playerService.segmentState.collectAsState().value
    val title = episode?.name.orEmpty()
    val podcastName = podcast?.name.orEmpty()
    // This is seeded once with the line being played, or an empty set when no line is active.
    // remember has no key, so later changes of the active line never reset the selection.
    val selected = remember { mutableStateOf(setOfNotNull(playerService.activeSegmentIndexState.value)) }
    // The card starts in bilingual mode until a language chip changes it.
    val mode = remember { mutableStateOf(EpisodeSelection.BILINGUAL) }
    val showSelector = remember { mutableStateOf(false) }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val isBusy = remember { mutableStateOf(false) }
    val isGenerating = remember { mutableStateOf(false) }
    // Episode artwork takes precedence over podcast artwork; with neither, no cover is loaded.
    val cover = rememberShareCover(episode?.imageUrl ?: podcast?.imageUrl)
    // The keys are values, not holders, so each toggle, language change, late cover arrival or new
    // segment list restarts the effect and cancels a render still running.
    LaunchedEffect(selected.value, mode.value, cover.value, segments) {
        renderSubtitleBitmap(title, segments, isGenerating, bitmap, isBusy, selected, mode, context, null, podcastName, cover)
    }

    // Passing !isBusy.value disables the controls while a render or save has isBusy set.
    ShareImagePreviewContent2(
        { navController.popBackStack() }, !isBusy.value, mode, showSelector, selected, bitmap, title, podcastName, context, isBusy,
    )

    if (showSelector.value) {
        // The dialog gets the selection as a plain value and only onConfirm writes it back.
        // Cancelling keeps the earlier set, and confirming changes a key of the render effect
        // above.
        SubtitleSelectorDialog(
            segments, mode.value, selected.value, playerService.activeSegmentIndexState.value,
            playerService.positionState.value, playerService.durationState.value, playerService.languageState.value,
            { showSelector.value = false },
            { indices -> selected.value = indices; showSelector.value = false },
        )
    }
}

/** The card's cover, loaded (software bitmap) from [coverUrl]; null until then or without one. */
@Composable
private fun rememberShareCover(coverUrl: String?): MutableState<Bitmap?> {
    val context = LocalContext.current
    val cover = remember { mutableStateOf<Bitmap?>(null) }
    // Keyed on the URL, so a new URL loads again. The previous bitmap stays until the new load
    // succeeds, and a null URL keeps whatever is already loaded.
    LaunchedEffect(coverUrl) {
        if (coverUrl != null) {
            // Hardware bitmaps cannot be drawn onto a software Canvas, so allowHardware(false)
            // requests a bitmap that a software canvas can draw.
            val request = ImageRequest.Builder(context).data(coverUrl).allowHardware(false).build()
            // Any result other than SuccessResult leaves null, so the card renders without a
            // cover.
            cover.value = (context.imageLoader.execute(request) as? SuccessResult)?.image?.toBitmap()
        }
    }
    return cover
}

/** A podcast's share card: its name, its author and its cover, with no subtitle lines; save or share. */
@Composable
fun PodcastSharePreviewContent(podcast: Podcast, onBack: () -> Unit) {
    val context = LocalContext.current
    // Keyed on the podcast, so switching to another podcast starts with no card.
    val bitmap = remember(podcast) { mutableStateOf<Bitmap?>(null) }
    val isBusy = remember { mutableStateOf(false) }
    val cover = rememberShareCover(podcast.imageUrl)
    LaunchedEffect(podcast, cover.value) {
        // The episode renderer is reused here with no lines, a throwaway generating flag, an empty
        // selection and bilingual mode. The podcast name goes where the episode title goes, and
        // the owner name, or an empty string, goes where the podcast name goes.
        renderSubtitleBitmap(
            podcast.name, emptyList(), mutableStateOf(false), bitmap, isBusy, mutableStateOf(emptySet()),
            mutableStateOf(EpisodeSelection.BILINGUAL), context, null, podcast.rssOwnerName.orEmpty(), cover,
        )
    }
    Scaffold(
        topBar = { ShareImagePreviewTopBar(onBack) },
        bottomBar = {
            if (bitmap.value != null) {
                // The save and share row appears only once a card exists, so neither action can
                // run on a null bitmap from this screen.
                Surface(color = Color(0xFF2C2C2E)) {
                    // The two actions differ only in the last argument: 0 for the lambda passed as
                    // onSave, and 1 for the one passed as onShare.
                    ShareSaveRow(
                        !isBusy.value,
                        { SaveImageAction(podcast.name, podcast.rssOwnerName, context, bitmap, 0).invoke() },
                        { SaveImageAction(podcast.name, podcast.rssOwnerName, context, bitmap, 1).invoke() },
                    )
                }
            }
        },
        containerColor = Color(0xFF1C1C1E),
    ) { ShareImagePreviewBody(it, isBusy, bitmap) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ShareImagePreviewTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { Text("分享图片", color = Color.White) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1C1C1E)),
    )
}

/** The rendered card, scrollable when taller than the screen; a spinner while it renders. */
@Composable
internal fun ShareImagePreviewBody(paddingValues: PaddingValues, isBusy: MutableState<Boolean>, imageState: MutableState<Bitmap?>) {
    // The branches are checked in order: a card is shown even while busy, then the spinner, then
    // the hint when nothing has rendered.
    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
        val card = imageState.value
        if (card != null) {
            // FillWidth plus vertical scrolling keeps a tall card at full width instead of
            // shrinking it to fit the screen.
            Image(
                card.asImageBitmap(),
                contentDescription = "分享图预览",
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            )
        } else if (isBusy.value) {
            CircularProgressIndicator(color = Color.White)
        } else {
            Text("选择要分享的字幕", color = Color.White)
        }
    }
}

/** Language chips, "select subtitles" / "clear", then save and share (these only with a card). */
@Composable
fun ShareBottomActions(
    enabled: Boolean,
    hasSelection: Boolean,
    selection: EpisodeSelection,
    onSelectionChange: (EpisodeSelection) -> Unit,
    onOpenSelector: () -> Unit,
    onClearSelection: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
) {
    Surface(color = Color(0xFF2C2C2E)) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per EpisodeSelection entry, in declaration order; only the chip equal
                // to selection shows as selected.
                EpisodeSelection.entries.forEach { option ->
                    FilterChip(
                        selected = option == selection,
                        onClick = { onSelectionChange(option) },
                        label = { Text(option.label) },
                        enabled = enabled,
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ShareSecondaryActionButton("选择字幕", Modifier.weight(1f), enabled, 1f, onOpenSelector)
                // Clearing also needs a non-empty selection, so with nothing picked this button
                // stays disabled.
                ShareSecondaryActionButton("清除选择", Modifier.weight(1f), enabled && hasSelection, 1f, onClearSelection)
            }
            // A bare Modifier replaces ShareSaveRow's default insets, because this column already
            // applies navigationBarsPadding and padding.
            ShareSaveRow(enabled, onSave, onShare, Modifier)
        }
    }
}

/** 保存图片 and 分享, side by side. */
@Composable
private fun ShareSaveRow(enabled: Boolean, onSave: () -> Unit, onShare: () -> Unit, modifier: Modifier = Modifier.navigationBarsPadding().padding(16.dp)) {
    // The default modifier carries the navigation-bar inset and padding for use as a standalone
    // bottom bar, as in PodcastSharePreviewContent.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        ShareSecondaryActionButton("保存图片", Modifier.weight(1f), enabled, 1f, onSave)
        Button(onClick = onShare, enabled = enabled, modifier = Modifier.weight(1f)) { Text("分享") }
    }
}

/**
 * Modifier.scale changes only how the button is drawn, not its layout size. Callers in this file
 * pass 1f.
 */
@Composable
fun ShareSecondaryActionButton(label: String, modifier: Modifier, enabled: Boolean, scale: Float, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, enabled = enabled, modifier = modifier.scale(scale)) {
        // The label colour is set here, so the grey disabled look comes from this line rather than
        // from the button's content colour.
        Text(label, color = if (enabled) Color.White else Color.Gray)
    }
}

/**
 * Full-screen list of the episode's subtitle lines in the card's language; tapping a line toggles
 * it, and confirming hands the picked indices to [onConfirm].
 */
@Composable
fun SubtitleSelectorDialog(
    segments: List<FullMappingSegment>,
    selection: EpisodeSelection,
    selected: Set<Int>,
    currentIndex: Int?,
    position: Double,
    duration: Double,
    language: AudioLanguage,
    onDismiss: () -> Unit,
    onConfirm: (Set<Int>) -> Unit,
) {
    // This is a local draft that resets whenever the caller passes a new set. Toggles stay inside
    // the dialog until 完成 hands the draft to onConfirm.
    val picked = remember(selected) { mutableStateOf(selected) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onDismiss) { Text("取消") }
                    Text("选择要分享的字幕", Modifier.weight(1f))
                    // The count shows the draft's size, not the size of the selection passed in.
                    TextButton(onClick = { onConfirm(picked.value) }) { Text("完成(${picked.value.size})") }
                }
                // The list opens at the playing line. coerceIn keeps the index in range: index 40
                // with 12 segments opens at 11, and an empty list uses 0.
                LazyColumn(Modifier.weight(1f), rememberLazyListState((currentIndex ?: 0).coerceIn(0, maxOf(segments.size - 1, 0)))) {
                    itemsIndexed(segments) { index, segment ->
                        val text = when (selection) {
                            EpisodeSelection.SINGLE_ENGLISH -> segment.englishText
                            EpisodeSelection.SINGLE_CHINESE -> segment.chineseText
                            // Bilingual mode puts the English line above the Chinese one in a
                            // single Text.
                            EpisodeSelection.BILINGUAL -> segment.englishText + "\n" + segment.chineseText
                        }
                        // Set minus and plus build a new set, which is what makes the state write
                        // observable. For example, with {2, 5}, tapping 5 gives {2} and tapping 7
                        // gives {2, 5, 7}.
                        val toggle = { picked.value = if (index in picked.value) picked.value - index else picked.value + index }
                        Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The checkbox calls the same toggle as the row, so tapping either
                            // flips the line once.
                            Checkbox(checked = index in picked.value, onCheckedChange = { toggle() })
                            // The line being played is drawn in blue; the others use the default
                            // text colour.
                            Text(text, color = if (index == currentIndex) Color(0xFF0A84FF) else Color.Unspecified)
                        }
                    }
                }
            }
        }
    }
}

/** One line of the share card's subtitle selector: [text], or [emptyText] when blank; checked when [selected], a tap toggles it. */
@Composable
fun SubtitleSelectorItem(text: String, emptyText: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = selected, onCheckedChange = { onClick() })
        // Whitespace-only text counts as blank too, so such a line shows emptyText.
        Text(text.ifBlank { emptyText })
    }
}

/** File name of a saved or shared card: "title - podcast - 分享图", cleaned for file systems. */
fun buildImageFileName(title: String?, subtitle: String?): String =
    sanitizeFileName(listOfNotNull(title?.trim(), subtitle?.trim()).filter { it.isNotEmpty() }.plus("分享图").joinToString(" - "))

/** Saves [bitmap] as a PNG in Pictures (MediaStore) and says so in a toast. */
fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String) {
    // Every failure, including a null insert or a failed write, ends in the single failure toast
    // with the exception message or 未知错误.
    try {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // The RELATIVE_PATH column exists only from Android 10 (API 29), so older devices
            // leave the placement to MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        // insert returns null when no row can be created. Turning that into an exception routes it
        // to the same catch and toast.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("无法创建图片文件")
        // A false result from writeBitmapOrDelete is reported the same way as a failed insert.
        if (!resolver.writeBitmapOrDelete(uri, bitmap, Bitmap.CompressFormat.PNG, 100)) throw IllegalStateException("无法创建图片文件")
        Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show()
    } catch (ex: Exception) {
        Toast.makeText(context, "保存失败：${ex.localizedMessage ?: "未知错误"}", Toast.LENGTH_SHORT).show()
    }
}

/** Writes [bitmap] to cache/shared_images/<fileName>.png and opens the share chooser for it. */
fun shareBitmap(context: Context, bitmap: Bitmap, fileName: String) {
    try {
        // This is a fixed cache folder. The same file name overwrites the earlier card, because
        // outputStream truncates an existing file.
        val dir = File(context.cacheDir, "shared_images").apply { mkdirs() }
        val file = File(dir, "$fileName.png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority is derived from the package name; if no FileProvider is declared with it,
        // getUriForFile throws and the generic catch shows the failure toast.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // ClipData together with the read-grant flag lets the chosen app open the content URI.
            clipData = ClipData.newUri(context.contentResolver, fileName, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "分享图片")
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    } catch (_: ActivityNotFoundException) {
        // This catch must come before the Exception catch, because ActivityNotFoundException is a
        // subclass and would otherwise get the generic message.
        Toast.makeText(context, "未找到可分享的应用。", Toast.LENGTH_SHORT).show()
    } catch (ex: Exception) {
        Toast.makeText(context, "分享图片失败：${ex.localizedMessage ?: "未知错误"}", Toast.LENGTH_SHORT).show()
    }
}
