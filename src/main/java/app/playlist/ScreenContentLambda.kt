/*
 * Supplies a scaffold body as an ordinary function of padding, composer and change flags, driving
 * the Compose runtime by hand instead of through a @Composable function. The constructor stores
 * list state, UI state holders, the view model, the navigation controller and callbacks in loosely
 * typed fields, and invoke casts them back before use. Each call reads PodcastDetailUiState and
 * fills exactly one of three replace groups: a centered loading state, an error message with a
 * retry button, or a LazyColumn whose items come from PodcastDetailListBuilder. The retry action
 * and the list builder live in remembered slots and are rebuilt only when their inputs change, so
 * invoke must run inside an active composition.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.playlist

import app.playback2.EpisodeDownloadTarget
import app.ui.components.withMiniPlayerSafeArea
import app.ui.podcast.ActionReference
import app.ui.podcast.EpisodesTranslationUiState
import app.ui.podcast.PodcastDetailListBuilder
import app.ui.podcast.PodcastDetailUiState
import app.ui.podcast.PodcastDetailViewModel
import app.ui.podcast.podcastDetailLoadingState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode

import kotlin.jvm.functions.Function3

// Scaffold body shared by two screens: variant 0 was the playlist selector (now PlaylistSelectorContent), variant 1 the podcast detail screen.
class ScreenContentLambda : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * Selects the branch in invoke; the only constructor sets it to 1, so every call takes the
     * else branch.
     */
    val variant: Int
    /**
     * Holds the LazyListState, which the list branch passes to LazyColumn so scroll position
     * survives recomposition.
     */
    val listStateOrArgs: Any?
    val stateOrCallback: Any?
    val uiStateOrScope: Any?
    val translationStateOrService: Any?
    val flag: Boolean
    /**
     * Holds the PodcastDetailViewModel, used both as the target of the retry action and as a list
     * builder input.
     */
    val viewModelOrLoading: Any?
    val stateOrSelection: State<*>
    /**
     * Holds the NavHostController, cast back in invoke and handed to the list builder.
     */
    val controllerOrPlaylists: Any?
    val callbackOrError: Any?
    val callbackOrSubmitState: Any?
    val toggleState: MutableState<*>
    /**
     * Passed to the list builder as a MutableState<Boolean> together with toggleState; both keep
     * identity across calls because they are never compared for changes.
     */
    val progressState: MutableState<*>

    /**
     * Stores each argument in its matching field in the order invoke expects; the casts in invoke
     * fail if a field receives a value of another type.
     */
    constructor(
        listState: LazyListState,
        detailState: State<*>,
        uiState: State<*>,
        translationState: EpisodesTranslationUiState,
        flag: Boolean,
        viewModel: PodcastDetailViewModel,
        state: State<*>,
        navController: NavHostController,
        onAction: Function2<*, *, *>,
        onEvent: Function1<*, *>,
        toggleState: MutableState<*>,
        progressState: MutableState<*>
    ) {
        variant = 1
        listStateOrArgs = listState
        stateOrCallback = detailState
        uiStateOrScope = uiState
        translationStateOrService = translationState
        this.flag = flag
        viewModelOrLoading = viewModel
        stateOrSelection = state
        controllerOrPlaylists = navController
        callbackOrError = onAction
        callbackOrSubmitState = onEvent
        this.toggleState = toggleState
        this.progressState = progressState
    }

    /**
     * p1 is the padding supplied by the scaffold, p2 the active composer and p3 the caller's
     * change bits for the padding.
     */
    override fun invoke(p1: PaddingValues, p2: Composer, p3: Int) {
        when (variant) {
            else -> {
                val listState = listStateOrArgs as LazyListState
                val detailState = stateOrCallback as State<*>
                val uiState = uiStateOrScope as State<*>
                val translationState = translationStateOrService as EpisodesTranslationUiState
                val viewModel = viewModelOrLoading as PodcastDetailViewModel
                val navController = controllerOrPlaylists as NavHostController
                val onAction = callbackOrError as Function2<*, *, *>
                val onEvent = callbackOrSubmitState as Function1<*, *>
                val paddingValues = p1
                val currentComposer: Composer = p2
                // When bits 2 and 4 (mask 6) are both clear, the caller did not say whether the
                // padding changed, so the composer compares it itself and sets 4 for changed or 2
                // for unchanged.
                val flags = if ((p3 and 6) == 0) p3 or (if (currentComposer.changed(paddingValues)) 4 else 2) else p3
                // The body runs unless the bits under mask 19 equal 18; for example, flags 18
                // (unchanged padding, bit 16 set, bit 1 clear) skip, while flags 20 run.
                if (currentComposer.shouldExecute((flags and 19) != 18, flags and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1310793731, flags, -1,
                            "com.alderel.AIPodcast.ui.podcast.PodcastDetailScreen.<anonymous> (PodcastDetailScreen.kt:191)"
                        )
                    }
                    // Loading shows only while nothing is loaded yet; a reload with a podcast
                    // already present keeps the list visible instead.
                    if ((uiState.value as PodcastDetailUiState).isLoading &&
                        (uiState.value as PodcastDetailUiState).podcast == null
                    ) {
                        // Each branch uses its own group key, so switching between loading, error
                        // and list replaces the old content instead of reusing its slots.
                        currentComposer.startReplaceGroup(-13276549)
                        val loadingBoxModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        // The content lambda is called with change flags 0, so the Box always
                        // recomposes its children.
                        currentComposer.runContent {
                            Box(loadingBoxModifier, contentAlignment = Alignment.Center) { podcastDetailLoadingState() }
                        }
                        currentComposer.endReplaceGroup()
                    } else if ((uiState.value as PodcastDetailUiState).error != null &&
                        (uiState.value as PodcastDetailUiState).podcast == null
                    ) {
                        // Reached only when an error is set and no podcast exists; an error
                        // arriving after a podcast has loaded falls through to the list.
                        currentComposer.startReplaceGroup(-12595572)
                        val errorBoxModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        val viewModelChanged = currentComposer.changedInstance(viewModel)
                        // The retry action is cached in the next slot and rebuilt when the view
                        // model instance changes or on first composition, when the slot is still
                        // Composer.Empty.
                        var retryAction = currentComposer.rememberedValue()
                        if (viewModelChanged || retryAction == Composer.Empty) {
                            retryAction = ActionReference(viewModel, 1)
                            currentComposer.updateRememberedValue(retryAction)
                        }
                        currentComposer.runContent {
                            Box(errorBoxModifier, contentAlignment = Alignment.Center) {
                                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text("加载失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                                    // The remembered ActionReference is invoked as a no-argument
                                    // function when the retry button is tapped.
                                    TextButton(onClick = { (retryAction as () -> Any?).invoke() }) { Text("重试") }
                                }
                            }
                        }
                        currentComposer.endReplaceGroup()
                    } else {
                        currentComposer.startReplaceGroup(-11449192)
                        // May be null here when there is neither loading nor error.
                        val podcast: Podcast? = (uiState.value as PodcastDetailUiState).podcast
                        val detailListModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .testTag("podcast.detail")
                        // Copied into locals so the values compared for changes are the same ones
                        // passed to the builder.
                        val flagValue = flag
                        val stateValue = stateOrSelection
                        // Uses non-short-circuit or, so every comparison runs and each stored
                        // value is refreshed; with short-circuiting, later inputs would not be
                        // recorded once an earlier one changed.
                        val detailChanged = currentComposer.changed(detailState) or currentComposer.changed(podcast) or
                            currentComposer.changed(uiState) or currentComposer.changedInstance(translationState) or
                            currentComposer.changed(flagValue) or currentComposer.changedInstance(viewModel) or
                            currentComposer.changed(stateValue) or currentComposer.changedInstance(navController) or
                            currentComposer.changed(onAction) or currentComposer.changed(onEvent)
                        var detailListContent = currentComposer.rememberedValue()
                        if (detailChanged || detailListContent == Composer.Empty) {
                            // With no podcast (nothing loading, no error) the list shows an empty podcast.
                            @Suppress("UNCHECKED_CAST")
                            detailListContent = PodcastDetailListBuilder(
                                detailState as State<String?>, podcast ?: Podcast("", ""), toggleState as MutableState<Boolean>,
                                translationState, flagValue, viewModel, stateValue as State<Boolean>, navController,
                                uiState as State<PodcastDetailUiState>, progressState as MutableState<Boolean>,
                                onAction as (Podcast, PodcastEpisode) -> Unit, onEvent as (EpisodeDownloadTarget) -> Unit
                            )
                            // Stores the new builder so later calls with unchanged inputs reuse it
                            // instead of constructing another.
                            currentComposer.updateRememberedValue(detailListContent)
                        }
                        currentComposer.runContent {
                            // The list starts from 24dp of bottom padding and passes it through
                            // the mini player's safe area before use.
                            LazyColumn(
                                modifier = detailListModifier,
                                state = listState,
                                contentPadding = PaddingValues(bottom = 24.dp).withMiniPlayerSafeArea(),
                                content = detailListContent as (LazyListScope) -> Unit,
                            )
                        }
                        // Closes the list group opened with key -11449192, keeping the group
                        // structure balanced for the composer.
                        currentComposer.endReplaceGroup()
                    }
                    // Trace end is emitted only under the same check as the trace start, so begin
                    // and end events stay paired.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When skipped, the composer keeps the previously emitted content for this
                    // group unchanged.
                    currentComposer.skipToGroupEnd()
                }
            }
        }
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
