/*
 * Draws the body of the playlist selector's Scaffold from state holders that the screen owns.
 * invoke uses the composer and the padding to decide whether to redraw, and Body lays out the
 * page: the episode card, the new-playlist button and the selected count; then a spinner, an empty
 * message or the playlist list; then any error, and the submit button or a saving row. Each holder
 * is typed MutableState<*> and cast where it is read, so each must hold the type that read
 * expects. The submit and create actions write their results back into these same holders.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.playlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.podcast.repository.SavedEpisodesRepository as LibraryService
import app.ui.RowButtonContent
import app.ui.layout.LayoutSpacers
import kotlinx.coroutines.CoroutineScope
import app.ui.SubmitActionLambda

/**
 * Scaffold body of the playlist selector (variant 0 of the scaffold body this file shared with the
 * podcast detail screen, app.playlist.ScreenContentLambda): the episode card, "新建播放列表", the
 * selected count, loading/empty states, the playlists to toggle, and the submit button.
 */
class PlaylistSelectorContent(
    val args: PlaylistSelectorArgs?,
    val flag: Boolean,
    val onCancel: Function0<*>,
    val scope: CoroutineScope,
    val libraryService: LibraryService,
    val toggleState: MutableState<*>,
    val isSaving: MutableState<*>,
    val isLoading: MutableState<*>,
    val selectedPlaylistIds: MutableState<*>,
    val playlists: MutableState<*>,
    val errorMessage: MutableState<*>,
    val submitState: MutableState<*>,
) : Function3<PaddingValues, Composer, Int, Unit> {

    /**
     * Entry point the Scaffold calls with its inner padding. If the incoming flags do not already
     * mark the padding, the composer is asked, and 4 (changed) or 2 (same) is merged into the
     * flags. shouldExecute then either runs Body or lets skipToGroupEnd keep the previous output,
     * so an unchanged padding with no forced pass does not redraw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: PaddingValues, p2: Composer, p3: Int) {
                var flags = p3
                val paddingValues = p1
                if ((flags and 6) == 0) {
                    flags = flags or (if (p2.changed(paddingValues)) 4 else 2)
                }
                if (p2.shouldExecute((flags and 19) != 18, flags and 1)) {
                    if (isTraceInProgress()) {
                        // The trace section is opened and closed only while a trace is recording;
                        // the label only names the section in that trace.
                        traceEventStart(
                            175543188, flags, -1,
                            "com.alderel.AIPodcast.ui.playlist.PlaylistSelectorScreen.<anonymous> (PlaylistSelectorScreen.kt:198)"
                        )
                    }
                    p2.runContent { Body(paddingValues) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    p2.skipToGroupEnd()
                }
    }

    /**
     * Lays the page out top to bottom in one Column. Only one of the loading box, the empty box
     * and the list is present at a time, and each takes weight 1, so it gets the leftover height
     * and the error, submit row and bottom space stay below it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Body(paddingValues: PaddingValues) {
                    // The Scaffold padding is applied first, so the 20dp side margin is added
                    // inside the area the top bar leaves, not in place of it.
                    val bodyModifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 20.dp)

                    Column(bodyModifier, Arrangement.Top, Alignment.Start) {
                    LayoutSpacers.VerticalSpace(
                        8,
                        Modifier,
                    )
                    val currentPlaylistArgs = args
                    // `args` may be null, in which case the episode card is left out.
                    if (currentPlaylistArgs != null) {
                        EpisodeSummaryCard(currentPlaylistArgs)
                    }
                    Spacer(Modifier.height(12.dp))
                    // Remembered with no keys, so the action keeps the first `toggleState` it was
                    // given. A new holder passed on a later pass is not picked up (the
                    // StateSetterAction 17 write: the new-playlist dialog opens).
                    val currentPlaylistCreateAction = remember { { (toggleState as MutableState<Boolean>).value = true } }
                    // The button is disabled while a save or a load is running, so no list can be
                    // created mid-save or before the lists have arrived.
                    OutlinedButton(
                        currentPlaylistCreateAction,
                        (Modifier.fillMaxWidth()),
                        !(isSaving.value as Boolean) && !(isLoading.value as Boolean),
                        content = { NewPlaylistButtonContent() },
                    )
                    Spacer(Modifier.height(8.dp))
                    // Counts the set in the selected-ids holder: three ids give "已选择 3 个列表", and
                    // an empty set gives "未选择播放列表". The holder must hold a Set, or the cast
                    // throws.
                    val s = if ((selectedPlaylistIds.value as Set<*>).isEmpty()) {
                        "未选择播放列表"
                    } else {
                        "已选择 " + (selectedPlaylistIds.value as Set<*>).size + " 个列表"
                    }
                    Text(
                        s,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(12.dp))
                    // Branches are checked in order, so loading wins: while loading, an empty list
                    // still shows the spinner, not the empty message. The list appears only once
                    // loading is false and there is at least one playlist.
                    when {
                        isLoading.value as Boolean -> {
                            val loadingBoxModifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1.0f)
                            Box(loadingBoxModifier, Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }

                        (playlists.value as List<*>).isEmpty() -> {
                            val emptyBoxModifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1.0f)
                            Box(emptyBoxModifier, Alignment.Center) {
                                Text(
                                    "暂无播放列表，请先新建",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }

                        else -> {
                            val listModifier = Modifier.fillMaxWidth().weight(1.0f)
                            val listArrangement = Arrangement.spacedBy(8.dp)
                            // Built once with no keys and given the playlists and selected holders
                            // themselves rather than their current values. A reload that writes a
                            // new list into the same holder therefore reaches the same handler.
                            // The casts are unchecked, so nothing is tested until a value is read.
                            val listContent = remember {
                                PlaylistUiHandler(playlists as MutableState<Any?>, selectedPlaylistIds as MutableState<Boolean?>, 0)
                            }
                            // Rows are spaced 8dp apart and the list takes the weighted height, so
                            // a long list scrolls inside it instead of pushing the submit button
                            // off the screen.
                            LazyColumn(
                                listModifier,
                                verticalArrangement = listArrangement,
                                content = listContent as (LazyListScope) -> Unit,
                            )
                        }
                    }
                    // The error text shows only when the message is non-null and not blank. An
                    // empty or whitespace-only message shows nothing.
                    val nonEmptyUnlessBlank = errorMessage.value as String?
                    if (nonEmptyUnlessBlank != null && !nonEmptyUnlessBlank.isBlank()) {
                            // The spacer sits inside the check, so an absent error leaves no gap.
                            Spacer(Modifier.height(8.dp))
                            Text(
                                nonEmptyUnlessBlank,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                            )
                    }
                    Spacer(Modifier.height(12.dp))
                    // While saving, a small spinner and "保存中..." replace the submit button, so the
                    // button cannot be pressed again until the save ends.
                    if (isSaving.value as Boolean) {
                        val actionRowModifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                        Row(actionRowModifier, Arrangement.Center, Alignment.CenterVertically) {
                            val spinnerModifier = Modifier.size(20.dp)
                            CircularProgressIndicator(spinnerModifier, strokeWidth = 2.dp)
                            Spacer(Modifier.width(12.dp))
                            Text(
                                "保存中...",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    } else {
                        // isSaving was just read as false in this branch, so the loading flag is
                        // what disables the button here.
                        val btnEnabled = !(isLoading.value as Boolean) && !(isSaving.value as Boolean)
                        // The screen passes flag as selected != original, which tells whether the
                        // ticks differ from the last saved set. It feeds both the submit action
                        // and the button label.
                        val flagValue = flag
                        // The action is rebuilt when a key changes. The holders of the selected
                        // ids, submit state, error and saving flag are not keys.
                        val submitAction = remember(flagValue, onCancel, args, scope, libraryService) {
                            // The holder passed in the submitState slot is the screen's
                            // original-ids holder; the last argument is the saving flag.
                            SubmitActionLambda(
                                flagValue, onCancel, args, scope, libraryService,
                                selectedPlaylistIds, submitState, errorMessage, isSaving
                            )
                        }

                        // A full-width button with 12dp corners. Its label comes from
                        // RowButtonContent with the same flag, so the label and the action follow
                        // one value.
                        Button(
                            submitAction as () -> Unit,
                            (Modifier.fillMaxWidth()),
                            btnEnabled,
                            (RoundedCornerShape(12.dp)),
                            content = RowButtonContent(flagValue, 1) as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
                        )
                    }

                    // Bottom margin below the button or the saving row.
                    Spacer(Modifier.height(20.dp))
                    }
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
