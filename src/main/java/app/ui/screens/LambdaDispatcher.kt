/*
 * Routes six different two-argument callbacks through one Function2: caseIndex picks the body to
 * run, arg0 to arg3 hold the values that body works on, and p1/p2 are the call's arguments. Cases
 * 0 and 1 parse zip extra-field data from a BufferedSource (extended timestamp id 0x5455 and NTFS
 * attribute tag 1) and write up to three times into Ref.ObjectRef holders shared with whoever
 * built the dispatcher. Every other index takes a Composer and a changed-flags Int and emits
 * Compose UI: a share dialog body, a download menu button, a search clear button or a search top
 * bar. Each UI body either runs its content between optional trace calls or skips to the group
 * end, and it caches click handlers in remembered slots. The file-level opt-in admits Compose
 * runtime APIs marked as internal.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import app.common.coroutines.DateRangeActionHandler
import kotlinx.coroutines.CoroutineScope
import okio.BufferedSource
import app.ui.ActionHandler
import app.ui.BrushIconContent
import app.ui.profile.ButtonIconRegistry
import app.ui.components.SearchFieldDefaults
import app.ui.podcast.NavigationClickAction
import app.ui.profile.OfflineDownloadMenuItems
import app.ui.search.SearchInputField
import app.ui.search.SearchLambdas
import app.ui.search.SearchUiState
import app.ui.search.SearchViewModel

import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata

import java.io.IOException

import kotlin.jvm.internal.Ref

/**
 * 6个独立的单次使用匿名函数Lambda的共用统一入口
 */
class LambdaDispatcher(
    val caseIndex: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor for the NTFS reader: it takes the modification-time holder first and
     * the source second, swaps them into arg1 and arg0, and always sets caseIndex to 1, so
     * LambdaDispatcher(mod, src, acc, cre) behaves like LambdaDispatcher(1, src, mod, acc, cre).
     */
    constructor(
        arg1: Ref.ObjectRef<*>,
        arg0: BufferedSource,
        arg2: Ref.ObjectRef<*>,
        arg3: Ref.ObjectRef<*>
    ) : this(1, arg0, arg1, arg2, arg3)

    /**
     * Each branch casts arg0..arg3 and p1/p2 to the types its body expects, so a dispatcher built
     * with mismatched values fails with ClassCastException on the first invoke; every branch
     * returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val modificationTime = arg1 as Ref.ObjectRef<Any?>
                val fr = arg0 as BufferedSource
                val accessTime = arg2 as Ref.ObjectRef<Any?>
                val createTime = arg3 as Ref.ObjectRef<Any?>
                // p1 is the extra-field id and p2 its declared data length in bytes.
                val id = p1 as Int
                val len = p2 as Long
                // 扩展时间戳扩展字段 (0x5455)
                if (id != 0x5455) {
                     // Any other extra-field id is ignored without consuming bytes from the
                     // source.
                     return Unit
                }
                if (len < 1) {
                     // At least the flags byte must be present before it is read.
                     throw IOException("bad zip: extended timestamp extra too short")
                }
                val flags = fr.readByte().toInt()
                // Bits 0, 1 and 2 of the flags byte say whether modification, access and creation
                // times follow, in that order.
                val hasModificationTime = (flags and 1) == 1
                val hasAccessTime = (flags and 2) == 2
                val hasCreateTime = (flags and 4) == 4
                // Required length: one flags byte plus four bytes per time present; for example,
                // flags 5 (bits 0 and 2) gives 1 + 4 + 4 = 9, so a declared length of 5 throws.
                var dataSize = 1L   // flags
                if (hasModificationTime) {
                    dataSize += 4
                }
                if (hasAccessTime) {
                    dataSize += 4
                }
                if (hasCreateTime) {
                    dataSize += 4
                }
                if (len < dataSize) {
                     throw IOException("bad zip: extended timestamp extra too short")
                }
                // The reads must stay in modification, access, creation order because the times
                // follow each other in the field in that sequence.
                if (hasModificationTime) {
                    modificationTime.element = fr.readTimestamp()
                }
                if (hasAccessTime) {
                    accessTime.element = fr.readTimestamp()
                }
                if (hasCreateTime) {
                    createTime.element = fr.readTimestamp()
                }
                return Unit
            }
            1 -> {
                val tag = p1 as Int
                val size = p2 as Long
                val modificationTime = arg1 as Ref.ObjectRef<Any?>
                val reader = arg0 as BufferedSource
                val accessTime = arg2 as Ref.ObjectRef<Any?>
                val createTime = arg3 as Ref.ObjectRef<Any?>
                // NTFS 属性标签 0x0001
                if (tag != 1) {
                     return Unit
                }
                if (modificationTime.element != null) {
                     // A non-null modification time means tag 1 was already parsed for this entry,
                     // so a second occurrence is rejected instead of overwriting the earlier
                     // values.
                     throw IOException("bad zip: NTFS extra attribute tag 0x0001 repeated")
                }
                // The tag's size must be exactly 24 bytes: three 8-byte file times.
                if (size != 24L) {
                     throw IOException("bad zip: NTFS extra attribute tag 0x0001 size != 24")
                }
                // Three little-endian 64-bit reads fill the holders in modification, access,
                // creation order.
                modificationTime.element = reader.readFileTime()
                accessTime.element = reader.readFileTime()
                createTime.element = reader.readFileTime()
                return Unit
            }
            2 -> {
                // Dialog callbacks come from arg0..arg2 and the artwork brush from arg3; p1/p2 are
                // the composer and changed flags.
                val onDismiss = arg0 as () -> Unit
                val onShareImage = arg1 as () -> Unit
                val onShareSubtitleFile = arg2 as () -> Unit
                val episodeArtwork = arg3 as Brush
                val s = p1 as Composer
                val i = p2 as Int
                // The body runs when the low two bits of the changed mask are not 2 or when
                // shouldExecute otherwise requires it; when it is skipped, skipToGroupEnd keeps
                // the earlier output for this group.
                if (s.shouldExecute((i and 3) != 2, i and 1)) {
                    if (isTraceInProgress()) {
                        // Tracing is only emitted while a trace is being recorded, and each
                        // traceEventStart is paired with the traceEventEnd below.
                        traceEventStart(
                            -2082225078, i, -1,
                            "com.sampledev.AIPodcast.ui.playback.ShareSelectionDialog.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:454)"
                        )
                    }
                    // Plain sizes converted with .dp at each use: 64 dp icons, 16 dp corners, 4 dp
                    // shadow, 12 dp small padding and 24 dp vertical spacing.
                    val iconSize = 64f
                    val cornerRadius = 16f
                    val iconElevation = 4f
                    val smallPad = 12f
                    val spacerH = 24f
                    runComposable(s) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = spacerH.dp, bottom = smallPad.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // 标题
                            Text(
                                "分享此集",
                                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Spacer(
                                modifier = Modifier.height(spacerH.dp)
                            )
                            // 图标选项
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceEvenly,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The clip comes before clickable so the press ripple is bounded
                                // by the 16 dp rounded shape, and the padding after clickable
                                // keeps the padded area clickable.
                                Column(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(cornerRadius.dp))
                                        .clickable(onClick = onShareImage)
                                        .padding(smallPad.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(smallPad.dp)
                                ) {
                                    Surface(
                                        modifier = Modifier.size(iconSize.dp),
                                        shape = CircleShape,
                                        shadowElevation = iconElevation.dp
                                    ) {
                                        // The second argument (0 here, 1 in the subtitle option)
                                        // is the only difference between the two icon slots.
                                        BrushIconContent(episodeArtwork, 0)
                                    }
                                    Text(
                                        "分享图片",
                                        style = MaterialTheme.typography.labelLarge,
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                                // Second option with the same layout as the first, bound to
                                // onShareSubtitleFile.
                                Column(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(cornerRadius.dp))
                                        .clickable(onClick = onShareSubtitleFile)
                                        .padding(smallPad.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(smallPad.dp)
                                ) {
                                    Surface(
                                        modifier = Modifier.size(iconSize.dp),
                                        shape = CircleShape,
                                        shadowElevation = iconElevation.dp
                                    ) {
                                        BrushIconContent(episodeArtwork, 1)
                                    }
                                    Text(
                                        "分享字幕文件",
                                        style = MaterialTheme.typography.labelLarge,
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                            Spacer(
                                modifier = Modifier.height(spacerH.dp)
                            )

                            // 取消按钮
                            TextButton(
                                onClick = onDismiss,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = spacerH.dp),
                                content = ButtonIconRegistry.firstDialogButtonContent
                            )
                        }
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    s.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                // Download menu entry: scope, action callback, record and the menu-expanded state
                // are captured in arg0..arg3.
                val scope = arg0 as CoroutineScope
                val handleAction = arg1 as Function2<*, *, *>
                val downloadRecord = arg2 as OfflineEpisodeMetadata
                val menuExpanded = arg3 as MutableState<*>
                val c = p1 as Composer
                val chg = p2 as Int
                if (c.shouldExecute((chg and 3) != 2, chg and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(1440560084, chg, -1, "com.sampledev.AIPodcast.ui.profile.OfflineDownloadsContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OfflineDownloadsScreen.kt:189)")
                    }
                    // changedInstance compares by identity and changed by equality, so a new but
                    // equal record does not count as a change while a new scope or callback
                    // instance does.
                    val invalid = c.changedInstance(scope) or c.changedInstance(handleAction) or
                        c.changed(downloadRecord)
                    // The click handler is cached in the next remembered slot and rebuilt only on
                    // a change or when the slot is still Composer.Empty on first composition.
                    var onClick = c.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // The cached handler is built from the captured values with mode argument
                        // 2.
                        val handler = ActionHandler(scope, handleAction, downloadRecord, menuExpanded, 2)
                        c.updateRememberedValue(handler)
                        onClick = handler
                    }
                    val onClickAction = onClick as () -> Unit
                    // The button reuses a shared content lambda, so only the click handler varies
                    // per record.
                    runComposable(c) {
                        TextButton(
                            onClick = onClickAction,
                            content = OfflineDownloadMenuItems.textButtonContent
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    c.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                // Search-field trailing slot: current query, clear callback, keyboard controller
                // and focus requester come from arg0..arg3.
                val query = arg0 as String
                val onSearchCleared = arg1 as () -> Unit
                val keyboardController = arg2 as SoftwareKeyboardController
                val focusRequester = arg3 as FocusRequester
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1726340659, changed, -1,
                            "com.sampledev.AIPodcast.ui.search.SearchInputField.<anonymous> (SearchScreen.kt:190)"
                        )
                    }
                    // The clear button appears only when the query has at least one character.
                    if (query.length > 0) {
                        // Each branch opens its own replace group with a distinct key, so
                        // switching between empty and non-empty queries replaces the slot contents
                        // instead of misreading the other branch's remembered value.
                        composer.startReplaceGroup(1476223535)
                        val invalid = composer.changed(onSearchCleared) or composer.changed(keyboardController)
                        var onClear = composer.rememberedValue()
                        if (invalid || onClear === Composer.Empty) {
                            // Clearing resets the query through the callback, then moves focus
                            // back to the field and reopens the keyboard so the user can type
                            // again right away.
                            onClear = {
                                onSearchCleared()
                                focusRequester.requestFocus()
                                keyboardController.show()
                            }
                            composer.updateRememberedValue(onClear)
                        }
                        val onClearClick = onClear as () -> Unit
                        runComposable(composer) {
                            IconButton(
                                onClick = onClearClick,
                                content = SearchLambdas.clearButtonIcon
                            )
                        }
                        composer.endReplaceGroup()
                    } else {
                        // The empty branch still opens and closes a group, so the group structure
                        // stays balanced when the button is absent.
                        composer.startReplaceGroup(1476746319)
                        composer.endReplaceGroup()
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Search top bar: navigation controller, view model, focus manager and UI state
                // come from arg0..arg3.
                val navController = arg0 as NavHostController
                val viewModel = arg1 as SearchViewModel
                val focusManager = arg2 as FocusManager
                val uiState = arg3 as State<SearchUiState>
                val s = p1 as Composer
                val i = p2 as Int
                if (s.shouldExecute((i and 3) != 2, i and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1466553080, i, -1,
                            "com.sampledev.AIPodcast.ui.search.SearchScreen.<anonymous> (SearchScreen.kt:89)"
                        )
                    }
                    runComposable(s) {
                        // Row(searchBar)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp)
                                .background(MaterialTheme.colorScheme.surface)
                                .padding(4.dp, 4.dp, 18.dp, 4.dp), // start, top, end, bottom
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The back handler is cached per navController instance, so a new
                            // controller rebuilds it on the next pass.
                            val navigationChanged = s.changedInstance(navController)
                            // Remembered slots are read by position, so the four rememberedValue
                            // calls in this Row must keep the same order on every composition.
                            var onBack = s.rememberedValue()
                            if (navigationChanged || onBack === Composer.Empty) {
                                onBack = NavigationClickAction(navController, 24)
                                s.updateRememberedValue(onBack)
                            }
                            IconButton(
                                onClick = onBack as () -> Unit,
                                content = SearchLambdas.backButtonIcon
                            )
                            // Reading uiState.value inside composition subscribes this scope, so a
                            // new state value recomposes the bar with fresh text and loading flag.
                            val currentText = uiState.value.currentText
                            val queryChanged = s.changedInstance(viewModel)
                            var onQueryChange = s.rememberedValue()
                            if (queryChanged || onQueryChange === Composer.Empty) {
                                // The query-change handler depends only on the view model instance
                                // and is rebuilt when that instance changes.
                                onQueryChange = DateRangeActionHandler(viewModel, 9)
                                s.updateRememberedValue(onQueryChange)
                            }
                            val searchChanged = s.changedInstance(viewModel)
                            var onSearch = s.rememberedValue()
                            if (searchChanged || onSearch === Composer.Empty) {
                                // Search runs the view model's topic search; the lambda is cached
                                // per view model instance.
                                onSearch = @DontMemoize { viewModel.performTopicSearch() }
                                s.updateRememberedValue(onSearch)
                            }
                            // Clearing uses both the focus manager and the view model, so a change
                            // to either rebuilds the lambda.
                            val clearChanged = s.changedInstance(focusManager) or s.changedInstance(viewModel)
                            var onSearchCleared = s.rememberedValue()
                            if (clearChanged || onSearchCleared === Composer.Empty) {
                                // Focus is cleared before the topic search is reset, which
                                // dismisses the keyboard while the results are cleared.
                                onSearchCleared = @DontMemoize { focusManager.clearFocus(); viewModel.clearTopicSearch() }
                                s.updateRememberedValue(onSearchCleared)
                            }
                            // weight(1f) gives the field all the Row width left after the back
                            // button and the 18 dp end padding.
                            SearchInputField(
                                query = currentText,
                                onQueryChange = onQueryChange as (String) -> Unit,
                                onSearch = onSearch as () -> Unit,
                                onSearchCleared = onSearchCleared as () -> Unit,
                                isLoading = uiState.value.isLoading,
                                modifier = Modifier.weight(1f).height(SearchFieldDefaults.height.dp)
                            )
                        }
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipped passes keep the previously emitted bar, including its cached
                    // handlers.
                    s.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}

/**
 * 在普通函数中以给定的 Composer 执行可组合内容
 */
@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/** An extended-timestamp (0x5455) time: seconds since the epoch, little-endian 32 bit. */
private fun BufferedSource.readTimestamp(): Long = readIntLe().toLong()

/** An NTFS (tag 1) file time: 100 ns ticks since 1601, little-endian 64 bit. */
private fun BufferedSource.readFileTime(): Long = readLongLe()
