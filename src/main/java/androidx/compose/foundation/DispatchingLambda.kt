/*
 * Bundles many unrelated one-argument callbacks into one function class. Each instance holds up to
 * three captured values and a case number, and invoke casts the captures and the argument to the
 * types that case expects. Cases 0 to 9 forward everything to a library helper. Cases 10 to 16 run
 * their own logic: updating offline download progress, building a failed download item, filling
 * lazy grids and lists for follow, episode, podcast and listening-overview screens, and starting
 * playback navigation. Any other case remaps an image state to substitute painters. The captures
 * and case are vals, so an instance behaves the same on every call.
 */
package androidx.compose.foundation

import app.common.coroutines.i0
import app.common.coroutines.m0_2
import app.common.coroutines.r1_2
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.TopEpisode
import app.playback2.ActionableException
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.ErrorAction
import app.playback2.ErrorKind
import download.OfflineDownloadController
import app.playback2.ProgressFractionUpdater
import follow.FollowErrorContent
import follow.FollowItemContent
import app.ui.follow.FollowUiState
import grid.GridItemLambda
import app.image.request.n
import kotlin.jvm.internal.Ref
import listening.ListeningComposableSingletons
import app.ui.profile.ListeningDurationUiState
import listening.ListeningKeyLambda
import app.ui.profile.ListeningOverviewViewModel
import listening.ListeningPanelContent
import listening.OverviewContent
import lists.ListItemContent
import lists.ListItemContentType
import lists.ListItemKey
import lists.SectionContent
import app.login.DelayedPlaybackNavigation
import app.ui.EpisodeSelection
import ui.ItemKeyLambda
import ui.ItemRowContent
import x.f
import x.g_2
import x.i

/**
 * Shared function object for several one-argument lambdas; [caseId] selects which
 * captured call runs on the argument.
 */
class DispatchingLambda constructor(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?,
    val caseId: Int,
) : (Any?) -> Any? {
    /**
     * Builds the download-progress callback for case 10. The episode id goes in the first slot and
     * the controller in the second, matching the casts in that branch, so reordering either side
     * breaks the cast at call time.
     */
    constructor(controller: OfflineDownloadController, episodeId: String, job: r1_2) : this(
        episodeId,
        controller,
        job,
        10,
    )

    /**
     * Any caseId without its own branch, including negatives and values above 16, runs the final
     * image-state branch. All casts are unchecked until invoke runs, so a capture of the wrong
     * type throws ClassCastException only when the callback is called, not when it is built.
     * Branches that only cause side effects return Unit.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        // Cases 0 to 9 pass the three captures and then the argument straight to a helper, in that
        // order, so the capture order must follow the helper's parameter list.
        0 -> BasicTooltipKt.c(
            firstCapture as String,
            secondCapture as i0,
            thirdCapture as BasicTooltipState,
            p1 as SemanticsPropertyReceiver,
        )

        // Cases 1 and 2 call different helpers and hold the item list and the measure context in
        // opposite slots; the list is a List here and an ArrayList in case 2.
        1 -> LazyStaggeredGridMeasureKt.c(
            firstCapture as List<*>,
            secondCapture as LazyStaggeredGridMeasureContext,
            thirdCapture as LazyLayoutMeasureScope,
            p1 as Placeable.PlacementScope,
        )

        2 -> LazyStaggeredGridMeasureKt.a(
            firstCapture as LazyStaggeredGridMeasureContext,
            secondCapture as ArrayList<*>,
            thirdCapture as LazyLayoutMeasureScope,
            p1 as Placeable.PlacementScope,
        )

        // Cases 3 and 4 both take an Offset argument; case 3 captures two functions around the
        // selection state, and case 4 captures two long refs.
        3 -> TextFieldSelectionState.k(
            firstCapture as Function0<*>,
            secondCapture as TextFieldSelectionState,
            thirdCapture as Function0<*>,
            p1 as Offset,
        )

        4 -> TextFieldSelectionState.a(
            firstCapture as Ref.LongRef,
            secondCapture as TextFieldSelectionState,
            thirdCapture as Ref.LongRef,
            p1 as Offset,
        )

        5 -> TextFieldSelectionState_androidKt.b(
            firstCapture as TextFieldSelectionState,
            secondCapture as i0,
            thirdCapture as Context,
            p1 as TextContextMenuBuilderScope,
        )

        // The argument is passed on uncast, so this case accepts a value of any type.
        6 -> Transformations.e(
            firstCapture as Function1<*, *>,
            secondCapture as Ref.ObjectRef<*>,
            thirdCapture as MediatorLiveData<*>,
            p1,
        )

        // Cases 7 to 9 all receive a DisposableEffectScope. Case 7 captures an event and a State,
        // while cases 8 and 9 capture an effect scope and a function.
        7 -> LifecycleEffectKt.c(
            firstCapture as LifecycleOwner,
            secondCapture as Lifecycle.Event,
            thirdCapture as State<*>,
            p1 as DisposableEffectScope,
        )

        8 -> LifecycleEffectKt.e(
            firstCapture as LifecycleOwner,
            secondCapture as LifecycleStartStopEffectScope,
            thirdCapture as Function1<*, *>,
            p1 as DisposableEffectScope,
        )

        9 -> LifecycleEffectKt.s(
            firstCapture as LifecycleOwner,
            secondCapture as LifecycleResumePauseEffectScope,
            thirdCapture as Function1<*, *>,
            p1 as DisposableEffectScope,
        )

        10 -> {
            val controller = secondCapture as OfflineDownloadController
            val episodeId = firstCapture as String
            val job = thirdCapture as r1_2
            // The argument must be a boxed Double; a boxed Float or Int fails this cast instead of
            // being converted.
            val factor = p1 as Double
            // Wraps the fraction in ProgressFractionUpdater and hands it, together with the
            // episode id and job, to the controller's state update.
            controller.updateState(episodeId, job, ProgressFractionUpdater(factor))
            Unit
        }

        11 -> {
            val exception = firstCapture as Exception
            // Null when there is no actionable error; every error-based field below then takes its
            // false value.
            val error = secondCapture as ActionableException?
            val cancelled = thirdCapture as Ref.BooleanRef
            val item = p1 as EpisodeDownloadItem
            // Returns a new item and leaves the argument unchanged. The message falls back to a
            // fixed text when the exception has none. requiresUpgrade holds if the cause is
            // FREE_QUOTA_EXCEEDED or the action is UPGRADE. isCancelled needs the shared flag set,
            // an error present and that error not reportable. For example, a set flag with a
            // reportable error still gives false.
            item.copy(
                phase = DownloadStatus.Failed,
                message = exception.message ?: "下载失败，请稍后重试",
                requiresUpgrade = (error?.cause == ErrorKind.FREE_QUOTA_EXCEEDED)
                    || (error?.action == ErrorAction.UPGRADE),
                isTimeQuotaExceeded = error?.cause == ErrorKind.TIME_QUOTA_EXCEEDED,
                isCancelled = cancelled.element && error != null && !error.reportable,
            )
        }

        12 -> {
            val state = firstCapture as FollowUiState
            val onRetry = secondCapture as () -> Unit
            val onAuthorClick = thirdCapture as (Any?) -> Unit
            val scope = p1 as LazyGridScope
            val errorMessage = state.errorMessage
            // The error cell is only added when the message has non-whitespace text, and it comes
            // before the podcast cells, so it sits at the top of the grid.
            if (!errorMessage.isNullOrBlank()) {
                scope.item(
                    span = GridItemLambda(6) as LazyGridItemSpanScope.() -> GridItemSpan,
                    content = composableLambdaInstance(
                        -86503471,
                        true,
                        FollowErrorContent(state, onRetry, 0),
                    ) as @Composable LazyGridItemScope.() -> Unit,
                )
            }
            // The podcast cells are added whether or not the error cell was added; an empty list
            // adds none.
            val followedPodcasts = state.followedPodcasts
            val keySelector = GridItemLambda(7)
            // One cell per followed podcast. Keys come from ListItemKey over the selector and the
            // list, and a null span leaves each cell at the grid's default span.
            scope.items(
                count = followedPodcasts.size,
                key = ListItemKey(keySelector, followedPodcasts, 3) as (Int) -> Any,
                span = null,
                contentType = ListItemContentType(followedPodcasts, 3) as (Int) -> Any?,
                itemContent = composableLambdaInstance(
                    -1117249557,
                    true,
                    FollowItemContent(followedPodcasts, onAuthorClick, 1),
                ) as @Composable LazyGridItemScope.(Int) -> Unit,
            )
            Unit
        }

        13 -> {
            // The list is cast to List<*>, so element types are not checked at this point.
            val episodes = firstCapture as List<*>
            val onEpisodeClick = secondCapture as (Any?) -> Unit
            val onQueueItemAction = thirdCapture as (Any?) -> Unit
            val scope = p1 as LazyListScope
            val keySelector = ItemKeyLambda(4)
            // One row per episode, keyed through ListItemKey so rows keep their state when the
            // list is reordered. The click and queue-action callbacks are captured into each row's
            // content.
            scope.items(
                count = episodes.size,
                key = ListItemKey(keySelector, episodes, 6) as (Int) -> Any,
                contentType = ListItemContentType(episodes, 6) as (Int) -> Any?,
                itemContent = composableLambdaInstance(
                    2039820996,
                    true,
                    ListItemContent(episodes, onEpisodeClick, onQueueItemAction, episodes, 2),
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
            Unit
        }

        14 -> {
            val podcasts = firstCapture as List<*>
            val selection = secondCapture as EpisodeSelection
            val selectedEpisodeId = thirdCapture as MutableState<*>
            val scope = p1 as LazyListScope
            val keySelector = ItemKeyLambda(5)
            // Uses the same pattern as case 13 but for podcasts, with the selection object and the
            // mutable selected-episode state captured into the row content.
            scope.items(
                count = podcasts.size,
                key = ListItemKey(keySelector, podcasts, 7) as (Int) -> Any,
                contentType = ListItemContentType(podcasts, 7) as (Int) -> Any?,
                itemContent = composableLambdaInstance(
                    2039820996,
                    true,
                    ItemRowContent(podcasts, selection, selectedEpisodeId, 0),
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
            Unit
        }

        15 -> {
            val statsHolder = firstCapture as State<*>
            // The view model is shared by the calendar, ranking header and error items.
            val panelHolder = secondCapture as ListeningOverviewViewModel
            val navController = thirdCapture as NavHostController
            val scope = p1 as LazyListScope
            // The state's value must be a ListeningDurationUiState, and each read below casts it
            // again.
            val overview = (statsHolder.value as ListeningDurationUiState).overview
            // With an overview, the list is summary, calendar and ranking header, then at most one
            // of loading, empty or ranking rows, then an optional error row. Without an overview,
            // it holds a single loading or error item, or nothing at all.
            if (overview != null) {
                scope.item(
                    key = "summary",
                    content = composableLambdaInstance(
                        1583591593,
                        true,
                        OverviewContent(overview, 0),
                    ) as @Composable LazyItemScope.() -> Unit,
                )
                scope.item(
                    key = "calendar",
                    content = composableLambdaInstance(
                        -688645792,
                        true,
                        SectionContent(overview, panelHolder, statsHolder, 5),
                    ) as @Composable LazyItemScope.() -> Unit,
                )
                scope.item(
                    key = "ranking-header",
                    content = composableLambdaInstance(
                        863008737,
                        true,
                        ListeningPanelContent(panelHolder, statsHolder, 0),
                    ) as @Composable LazyItemScope.() -> Unit,
                )
                // Loading and empty only apply while there are no podcasts. For example, an empty
                // list with isLoading false and an error set matches neither, so the ranking
                // branch adds zero rows and only the error row follows.
                val isRankingLoading = (statsHolder.value as ListeningDurationUiState).podcasts.isEmpty() &&
                    (statsHolder.value as ListeningDurationUiState).isLoading
                val isRankingEmpty = (statsHolder.value as ListeningDurationUiState).podcasts.isEmpty() &&
                    (statsHolder.value as ListeningDurationUiState).errorMessage == null
                // Loading is checked first, so an empty list that is loading and has no error
                // shows only the loading item.
                when {
                    isRankingLoading -> {
                        scope.item(
                            key = "ranking-loading",
                            content = ListeningComposableSingletons.rankingLoading
                                as @Composable LazyItemScope.() -> Unit,
                        )
                    }

                    isRankingEmpty -> {
                        scope.item(
                            key = "ranking-empty",
                            content = ListeningComposableSingletons.rankingEmpty
                                as @Composable LazyItemScope.() -> Unit,
                        )
                    }

                    else -> {
                        val podcasts = (statsHolder.value as ListeningDurationUiState).podcasts
                        val keySelector = ListeningKeyLambda(2)
                        // These row keys share one key space with the fixed string keys above, and
                        // keys must be unique within a lazy list, so they must not match those
                        // strings.
                        scope.items(
                            count = podcasts.size,
                            key = ListItemKey(keySelector, podcasts, 11) as (Int) -> Any,
                            contentType = ListItemContentType(podcasts, 12) as (Int) -> Any?,
                            itemContent = composableLambdaInstance(
                                2039820996,
                                true,
                                ItemRowContent(podcasts, navController, statsHolder, 1),
                            ) as @Composable LazyItemScope.(Int) -> Unit,
                        )
                    }
                }
                // This check runs apart from the branch above, so the error row can follow the
                // loading item or the rows. It never follows the empty item, because that item
                // requires errorMessage to be null.
                if ((statsHolder.value as ListeningDurationUiState).errorMessage != null) {
                    scope.item(
                        key = "ranking-error",
                        content = composableLambdaInstance(
                            -1448374908,
                            true,
                            ListeningPanelContent(panelHolder, statsHolder, 1),
                        ) as @Composable LazyItemScope.() -> Unit,
                    )
                }
            } else {
                val statsModel = statsHolder.value
                // Loading wins over an error; with neither set, nothing is added. Both items have
                // no key.
                when {
                    ((statsModel as ListeningDurationUiState).isLoading) -> {
                        scope.item(
                            content = ListeningComposableSingletons.loading
                                as @Composable LazyItemScope.() -> Unit,
                        )
                    }

                    ((statsHolder.value as ListeningDurationUiState).errorMessage != null) -> {
                        scope.item(
                            content = composableLambdaInstance(
                                -1962805071,
                                true,
                                ListeningPanelContent(panelHolder, statsHolder, 2),
                            ) as @Composable LazyItemScope.() -> Unit,
                        )
                    }
                }
            }
            Unit
        }

        16 -> {
            val navController = firstCapture as NavHostController
            val playbackLauncher = secondCapture as i0
            val appContext = thirdCapture as Context
            // The argument must be a TopEpisode.
            val episode = p1 as TopEpisode
            // Only start playback navigation when the playback screen is not already shown.
            if (navController.currentDestination?.route != "playback") {
                // The deferred work is a DelayedPlaybackNavigation holding the controller, context
                // and episode; the two nulls and 3 are passed as given.
                m0_2.m(
                    playbackLauncher,
                    null,
                    null,
                    DelayedPlaybackNavigation(navController, appContext, episode, null),
                    3,
                )
            }
            Unit
        }

        else -> {
            // Each of the three painters is nullable, and a null painter leaves the matching state
            // untouched.
            val placeholder = firstCapture as Painter?
            val fallback = secondCapture as Painter?
            val errorPainter = thirdCapture as Painter?
            var state = p1 as i
            // Swaps in the given painter for a loading or error state; without one the state stays as is.
            if (state is g_2) {
                state = if (placeholder != null) g_2(placeholder) else state
            } else if (state is f) {
                val result = state.b
                // Within an f state, the painter depends on the type of result.c: an n uses the
                // second capture, anything else uses the third. The new state keeps the same
                // result.
                if (result.c is n) {
                    if (fallback != null) {
                        state = f(fallback, result)
                    }
                } else if (errorPainter != null) {
                    state = f(errorPainter, result)
                }
            }
            // States other than g_2 and f come back exactly as passed in.
            state
        }
    }
}
