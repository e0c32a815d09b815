/*
 * Renders one of five composable screen bodies from a single Function3, with caseIndex choosing
 * the branch inside invoke. The first branch builds dropdown category items, the second a themed
 * playlist selector, and the third a subtitle list or an empty placeholder. The fourth shows a
 * share-image preview with loading and failure states, and any other index gives a podcast list.
 * Each branch casts the three captured values and stateValue to the types it expects, always reads
 * p2 as the Composer, and, in every branch except the first two, reads p1 as padding. The two
 * secondary constructors fix caseIndex at 2 or 3 and reorder their arguments into the captured
 * slots.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.discover.ToastHandler
import app.login.slotContent
import app.ui.EpisodeSelection
import app.ui.ScreenLambdasC
import app.ui.StateSetterAction
import app.playlist.playlistSelectorScreen
import app.ui.components.BooleanStateCallback
import app.ui.follow.NavigationCallbacks
import app.ui.layout.LayoutSpacers
import app.ui.podcast.ActionReference
import app.ui.podcast.NavigationClickAction
import app.ui.search.EmptyContent
import app.ui.search.ErrorContent
import app.ui.search.LoadingContent
import app.ui.search.PodcastListContent
import app.ui.search.PodcastListUiState
import app.ui.search.PodcastListViewModel

// Shared composable lambda body; caseIndex selects which screen content is rendered.
class ScreenContentLambda3(
    val capturedA: Any?,
    val capturedB: Any?,
    val capturedC: Any?,
    val stateValue: State<*>,
    val caseIndex: Int
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every branch casts p2 to Composer, so a call with anything else fails with
     * ClassCastException before any content runs. The result is always Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Only 0 to 3 pick a named branch. Any other value, negatives included, falls through to
        // the podcast list branch.
        when (caseIndex) {
            0 -> {
                val onSelect = capturedA as Function1<Any?, Any?>
                val categories = capturedB as List<*>
                // The nullable cast lets a null category through, and null is what marks the "all"
                // entry as chosen.
                val selectedCategory = capturedC as String?
                val showDropdown = stateValue as MutableState<*>
                (p2 as Composer).runContent {
                    // The label lambda is remembered under a fixed key. When selectedCategory
                    // changes, the same lambda instance is refreshed instead of a new one being
                    // allocated.
                    // The "all" click handler is rebuilt only when onSelect changes. On other
                    // passes the same instance is handed to DropdownMenuItem, so the item is not
                    // recomposed for a new lambda.
                    val onAllClick = remember(onSelect) { BooleanStateCallback(1, showDropdown, onSelect) }
                    DropdownMenuItem(
                        // A null category means "all" is selected, so that entry carries the check mark.
                        text = { Text(if (selectedCategory == null) "\u5168\u90e8 \u2713" else "\u5168\u90e8") },
                        onClick = onAllClick as () -> Unit,
                    )
                    // One item is emitted per category, in list order. An empty list leaves only
                    // the "all" item.
                    for (item in categories) {
                        // Each element must be a String. Any other element throws
                        // ClassCastException partway through emitting the menu.
                        val category = item as String
                        // This remember is positional. If categories are reordered, each slot sees
                        // a different category key and rebuilds its handler instead of following
                        // the item.
                        val onItemClick = remember(onSelect, category) {
                            androidx.compose.foundation.lazy.g_2(onSelect, category, showDropdown, 8)
                        }
                        DropdownMenuItem(
                            text = {
                                (androidx.compose.foundation.text.input.internal.selection.i(2, selectedCategory, category)
                                    as @Composable () -> Unit)()
                            },
                            onClick = onItemClick as () -> Unit,
                        )
                    }
                }
            }
            // This branch uses neither padding nor p1, so the selector draws with whatever layout
            // the caller gives it.
            1 -> {
                val colorScheme = capturedA as ColorScheme
                val action = capturedB as Function0<*>
                val navigator = capturedC as NavHostController
                // The state is cast loosely here, but onDismiss writes false into it as a
                // MutableState<Boolean>, so it must hold a Boolean.
                val panelState = stateValue as MutableState<*>
                // Unlike the other branches, this one has no skip check. The body runs on every
                // invocation.
                (p2 as Composer).runContent {
                    // Wrapping in MaterialTheme makes the selector use the captured colorScheme
                    // rather than the ambient one.
                    MaterialTheme(
                        colorScheme = colorScheme,
                    ) {
                        // The playlist selector; dismissing it closes the panel, then runs the action.
                        val onDismiss = remember(action) { { (panelState as MutableState<Boolean>).value = false; action(); Unit } }
                        // The navigator is passed through unchanged, so navigation from the
                        // selector uses the caller's controller.
                        playlistSelectorScreen(onDismiss, navigator)
                    }
                }
            }
            // Here capturedA holds the LazyListState and capturedB holds the list. The secondary
            // constructor for caseIndex 2 swaps its arguments to match.
            2 -> {
                val subtitleList = capturedB as List<*>
                val listState = capturedA as LazyListState
                val selection = capturedC as EpisodeSelection
                val selectedState = stateValue as MutableState<*>
                // The caller's padding is applied to both the empty column and the list, so
                // neither layout ignores it.
                val innerPadding = p1 as PaddingValues
                (p2 as Composer).runContent {
                    // The two branches are separate groups. Switching between an empty and a
                    // non-empty list therefore discards the old content instead of reusing its
                    // slots.
                    if (subtitleList.isEmpty()) {
                        // The placeholder fills the space and centres the icon, spacer and message
                        // on both axes.
                        Column(
                            modifier = Modifier.fillMaxSize().padding(innerPadding),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                Icons.Default.Subtitles,
                                contentDescription = null,
                                modifier = Modifier.size(50.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            LayoutSpacers.VerticalSpace(16, Modifier)
                            Text(
                                "\u6682\u65e0\u53ef\u9009\u5b57\u5e55",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    } else {
                        // remember compares keys with equals. A new list with equal elements and
                        // the same selection ordinal keeps the old content lambda, while a changed
                        // element or ordinal rebuilds it. Changes to selectedState alone never
                        // rebuild it.
                        val content = remember(subtitleList, selection.ordinal) {
                            androidx.compose.foundation.m(subtitleList, selection, selectedState, 14)
                        }
                        // listState is passed in from outside, so the scroll position survives
                        // recomposition of this branch. Only the vertical padding is given: 10 dp
                        // at the top and bottom and none at the sides.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(innerPadding),
                            state = listState,
                            contentPadding = PaddingValues(vertical = 10.dp),
                            content = content as (LazyListScope) -> Unit,
                        )
                    }
                }
            }
            // In this branch stateValue carries the generating flag. The secondary constructor for
            // caseIndex 3 routes isGenerating there and the other three states into capturedA, B
            // and C.
            3 -> {
                val isGenerating = stateValue as MutableState<*>
                val isProcessing = capturedA as MutableState<*>
                val generatedBitmap = capturedB as MutableState<*>
                val buttonState = capturedC as MutableState<*>
                val innerPadding = p1 as PaddingValues
                (p2 as Composer).runContent {
                    Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                        // The preview or failure view appears only when both flags are false. For
                        // example, isGenerating false and isProcessing true still shows the
                        // spinner. Both flags must hold Booleans or the cast throws.
                        if (!(isGenerating.value as Boolean) && !(isProcessing.value as Boolean)) {
                            // A null bitmap after generation has stopped is treated as failure and
                            // shows the retry column.
                            val value = generatedBitmap.value as Bitmap?
                            if (value != null) {
                                // The preview has 16 dp horizontal and 8 dp vertical inset and
                                // centres its child. Fit scales the whole image into the box
                                // without cropping and keeps its aspect ratio.
                                Box(
                                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // asImageBitmap is not remembered, so it is called again on
                                    // every recomposition of this branch.
                                    Image(
                                        bitmap = value.asImageBitmap(),
                                        contentDescription = "\u5206\u4eab\u56fe\u7247\u9884\u89c8",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Fit,
                                    )
                                }
                            } else {
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The text colour is fixed to white instead of coming from the
                                    // theme, matching the spinner text below.
                                    Text("\u56fe\u7247\u751f\u6210\u5931\u8d25", color = Color.White)
                                    Spacer(Modifier.height(12.dp))
                                    // The click handler is rebuilt only when a different
                                    // buttonState instance is captured, not when its value
                                    // changes.
                                    val onClick = remember(buttonState) { StateSetterAction(buttonState, 15) }
                                    // The button label comes from slotContent applied to
                                    // ScreenLambdasC.slotThree rather than being built inline.
                                    TextButton(
                                        onClick = onClick as () -> Unit,
                                        content = slotContent(ScreenLambdasC.slotThree),
                                    )
                                }
                            }
                        } else {
                            // The progress view is shown while either flag is true, centred like
                            // the failure column.
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                CircularProgressIndicator(color = Color.White)
                                Spacer(Modifier.height(16.dp))
                                Text("\u6b63\u5728\u751f\u6210\u5206\u4eab\u56fe\u7247...", color = Color.White)
                            }
                        }
                    }
                }
            }
            else -> {
                val viewModel = capturedA as PodcastListViewModel
                val navController = capturedB as NavHostController
                val context = capturedC as Context
                val padding = p1 as PaddingValues
                (p2 as Composer).runContent {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.surface),
                    ) {
                        // stateValue is read inside the Column, so each new UiState recomposes
                        // this content with the latest fields.
                        val state = stateValue.value as PodcastListUiState
                        // Order decides the view. With isLoading true and an error set, loading
                        // wins. With an error and an empty list, the error shows instead of the
                        // empty view.
                        if (state.isLoading) {
                            LoadingContent()
                        } else if (state.error != null) {
                            // The retry action is built once per viewModel instance, so
                            // ErrorContent gets the same instance across passes.
                            val onRetry = remember(viewModel) { ActionReference(viewModel, 8) }
                            ErrorContent(onRetry)
                        } else if (state.podcasts.isEmpty()) {
                            // The current query is passed so the empty view can reflect what was
                            // searched.
                            EmptyContent(state.query)
                        } else {
                            // Like onRetry, this is keyed only on viewModel, so a new UiState does
                            // not rebuild it.
                            val onLoadMore = remember(viewModel) { ActionReference(viewModel, 9) }
                            // The click and navigate actions each check navController separately.
                            val onPodcastClick = remember(navController) { NavigationCallbacks(navController, 4) }
                            val onNavigate = remember(navController) { NavigationClickAction(navController, 21) }
                            // Both context actions are keyed on context alone and differ only in
                            // the number passed with it.
                            val onContextAction = remember(context) { ToastHandler(context, 9) }
                            val secondaryContextAction = remember(context) { ToastHandler(context, 10) }
                            // The arguments are positional, so the order of the four callbacks
                            // must match PodcastListContent's parameters.
                            PodcastListContent(
                                state.podcasts,
                                state.isLoadingMore,
                                state.hasMoreData,
                                onLoadMore,
                                onPodcastClick,
                                onNavigate,
                                onContextAction,
                                secondaryContextAction,
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }

    /**
     * This constructor puts listState into capturedA, the list into capturedB and the selection
     * into capturedC, then fixes caseIndex at 2.
     */
    constructor(subtitleList: List<*>, listState: LazyListState, selection: EpisodeSelection, selectedState: MutableState<*>) : this(listState, subtitleList, selection, selectedState, 2)

    /**
     * This constructor puts isGenerating into stateValue and the other three states into capturedA
     * to C, then fixes caseIndex at 3.
     */
    constructor(isGenerating: MutableState<*>, isProcessing: MutableState<*>, generatedBitmap: MutableState<*>, buttonState: MutableState<*>) : this(isProcessing, generatedBitmap, buttonState, isGenerating, 3)
}
