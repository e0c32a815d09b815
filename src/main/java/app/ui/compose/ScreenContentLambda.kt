/*
 * Renders the bodies of several screen-level composable lambdas from one Function3 object, with
 * kind picking the piece: curated library content and its filter bar, the follow list, a playback
 * history menu item, a share image preview, a listening calendar, offline download menu items, and
 * a subscription cycle card. The three constructor values are the captured values of the chosen
 * piece and are cast to the types that piece expects, so whoever creates an instance must pair
 * each kind with matching values. Each call receives a padding or scope value, the current
 * Composer and a changed-flags Int. Every branch first uses those flags to decide whether its body
 * must run, wraps the body in optional trace events, and otherwise skips to the end of its group.
 * The file-level opt-in permits use of Compose runtime members marked InternalComposeApi.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui.compose

import app.common.coroutines.DateRangeActionHandler
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.PlaybackHistoryLambdas
import app.ui.ShareImageLambdas
import app.ui.StateSetterAction
import app.ui.follow.FollowListEmptyView
import app.ui.follow.NavigationCallbacks
import app.ui.follow.ViewModelAction
import app.ui.podcast.NavigationClickAction
import app.ui.follow.FollowUiState
import app.ui.follow.FollowViewModel
import app.ui.profile.ListeningDurationUiState
import app.ui.profile.ListeningOverviewViewModel
import app.ui.profile.OfflineDownloadMenuItems
import app.ui.profile.calendarSection
import app.ui.subscription.formatCycleDate
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import java.text.SimpleDateFormat

/**
 * Composable content lambdas of several screens; [kind] selects which one runs,
 * and [first], [second], [third] are its captured values.
 */
internal class ScreenContentLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {

    /**
     * Dispatches on kind, where p1 is the padding or scope receiver, p2 the Composer and p3 the
     * changed-flags Int. Unchecked casts are needed because Function3 erases both the parameters
     * and the captured values to Any?.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Kinds 0 to 6 each have their own branch. Any other value, including negative ones, falls
        // to the else branch and renders the cycle card.
        when (kind) {
            // CuratedLibraryScreen.kt:95 — (PaddingValues, Composer, Int)
            0 -> {
                // The captured values arrive as view model, podcast click callback and UI state
                // holder. A value of another type throws ClassCastException at these casts.
                val viewModel = first as CuratedLibraryViewModel
                val onPodcastClick = second as Function2<String, String, Unit>
                val uiState = third as State<CuratedLibraryUiState>
                val paddingValues = p1 as PaddingValues
                val `$composer` = p2 as Composer
                // $dirty is a var because the padding check below may add bits to the incoming
                // flags.
                var `$dirty` = p3 as Int
                // When bits 0x6 are zero the caller gave no verdict on paddingValues, so the
                // composer is asked: 0x4 marks it changed and 0x2 unchanged. For example, incoming
                // 0x10 with equal padding becomes 0x12, and with new padding becomes 0x14.
                if (`$dirty` and 0x6 == 0) {
                    `$dirty` = `$dirty` or if (`$composer`.changed(paddingValues)) 0x4 else 0x2
                }
                // The body may be skipped only when the flags under mask 0x13 equal 0x12, meaning
                // padding is reported unchanged, bit 0x10 is set and bit 0x1 is clear. The low bit
                // is also passed on separately. For example, 0x12 masks to 0x12 and may skip,
                // while 0x14 masks to 0x10 and runs.
                if (`$composer`.shouldExecute(`$dirty` and 0x13 != 0x12, `$dirty` and 0x1)) {
                    // Trace events bracket the body only while a trace is active, and the end call
                    // below must stay paired with this start.
                    if (isTraceInProgress()) traceEventStart(
                        1821183021, `$dirty`, -1,
                        "com.example.AIPodcast.ui.curated.CuratedLibraryScreen.<anonymous> (CuratedLibraryScreen.kt:95)"
                    )
                    // Reading value during composition subscribes this body to the state, so a new
                    // UI state re-runs it.
                    val homeUiState = uiState.value
                    // Each callback is remembered with the view model as key. The same instance is
                    // reused across recompositions and rebuilt only when a different view model
                    // arrives, which keeps the arguments to libraryContent stable.
                    val onOrderBy = remember(viewModel) { ViewModelArgCallback(viewModel, 2) }
                    val onCategoryChange = remember(viewModel) { ViewModelArgCallback(viewModel, 3) }
                    val onRetry = remember(viewModel) { ViewModelCallback(viewModel, 2) }
                    val onLoadMore = remember(viewModel) { ViewModelCallback(viewModel, 3) }
                    // Keyed on onPodcastClick, so a new click handler from the caller yields a new
                    // adapter.
                    val onItemClick = remember(onPodcastClick) { CallbackAdapter(1, onPodcastClick) }
                    // The state snapshot, padding and five callbacks are passed by position. Two
                    // pairs share a callback class, so swapping arguments would not be caught by
                    // their types.
                    libraryContent(
                        homeUiState,
                        paddingValues,
                        onOrderBy,
                        onCategoryChange,
                        onRetry,
                        onLoadMore,
                        onItemClick,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    // Skipping leaves the output this group composed earlier in place.
                    `$composer`.skipToGroupEnd()
                }
            }

            // CuratedLibraryScreen.kt:139 — (LazyItemScope, Composer, Int)
            1 -> {
                // The filter bar item inside the library list captures the UI state and the two
                // string callbacks, all built by the enclosing content.
                val uiState = first as CuratedLibraryUiState
                val onOrderBy = second as Function1<String, Unit>
                val onCategoryChange = third as Function1<String, Unit>
                // p1, the LazyItemScope receiver, is not used, so no changed bits are computed for
                // it.
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                // With no parameter check the mask is 0x11, and the body may be skipped only when
                // those bits are exactly 0x10. For example, 0x10 may skip, while 0x11 forces the
                // body to run.
                if (`$composer`.shouldExecute(`$dirty` and 0x11 != 0x10, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        1088590987, `$dirty`, -1,
                        "com.example.AIPodcast.ui.curated.CuratedLibraryContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CuratedLibraryScreen.kt:139)"
                    )
                    filterBar(
                        uiState = uiState,
                        onOrderBy = onOrderBy,
                        onCategoryChange = onCategoryChange,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // FollowListScreen.kt:79 — (PaddingValues, Composer, Int)
            2 -> {
                // The follow list body captures the navigation controller, the follow view model
                // and its UI state holder.
                val navController = first as NavHostController
                val viewModel = second as FollowViewModel
                val uiState = third as State<FollowUiState>
                val paddingValues = p1 as PaddingValues
                val `$composer` = p2 as Composer
                var `$dirty` = p3 as Int
                if (`$dirty` and 0x6 == 0) {
                    `$dirty` = `$dirty` or if (`$composer`.changed(paddingValues)) 0x4 else 0x2
                }
                // The skip rule matches the library body: 0x12 under mask 0x13 allows skipping.
                if (`$composer`.shouldExecute(`$dirty` and 0x13 != 0x12, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        -1775184581, `$dirty`, -1,
                        "com.example.AIPodcast.ui.follow.FollowListScreen.<anonymous> (FollowListScreen.kt:79)"
                    )
                    // runContent casts the Box-building lambda to its (Composer, Int) form and
                    // invokes it with this composer and zero flags.
                    `$composer`.runContent { Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent)
                            .padding(paddingValues),
                    ) {
                        // 根据状态显示不同内容
                        if (!uiState.value.isSignedIn) {
                            // 未登录状态
                            val onLogin2 = remember(navController) { NavigationClickAction(navController, 0) }
                            // Sign-in is tested first, so a signed-out user sees this view
                            // whatever the loading, error or list state. The login action is
                            // remembered per navController.
                            app.ui.follow.notSignedInView(
                                onLogin = onLogin2,
                            )
                        } else if (uiState.value.isLoading && uiState.value.followedPodcasts.isEmpty()) {
                            // 加载中
                            app.ui.follow.followLoadingView()
                        } else if (uiState.value.errorMessage != null && uiState.value.followedPodcasts.isEmpty()) {
                            // 错误状态
                            val onRetry2 = remember(viewModel) { ViewModelAction(viewModel, 0) }
                            // The loading and error views replace the list only while it is empty.
                            // The retry lambda is recreated on each run but only forwards to the
                            // remembered onRetry2.
                            app.ui.follow.followErrorView(
                                onRetry = { onRetry2.invoke() },
                            )
                        } else if (uiState.value.followedPodcasts.isEmpty()) {
                            // 空列表状态
                            val onDiscover = remember(navController) { { navController.navigate("discover") } }
                            // onDiscover navigates to the discover route and is remembered per
                            // navController, so the empty view gets a stable callback.
                            FollowListEmptyView(
                                onDiscover = onDiscover,
                            )
                        } else {
                            // 有数据
                            val listItems = uiState.value.followedPodcasts
                            // The error message is still handed to the list when items exist, so
                            // an error with a non-empty list reaches FollowListContent instead of
                            // the error view.
                            val listErrorMessage = uiState.value.errorMessage
                            // Both actions are remembered on their owner, and the onRefresh lambda
                            // below only forwards to onRefresh2.
                            val onRefresh2 = remember(viewModel) { ViewModelAction(viewModel, 1) }
                            val onNavigateToPodcastDetail = remember(navController) { NavigationCallbacks(navController, 0) }
                            // This branch is reached whenever the list is non-empty. For example,
                            // signed in, loading and with three followed podcasts, the list is
                            // shown rather than the loading view.
                            app.ui.follow.FollowListContent(
                                podcasts = listItems,
                                errorMessage = listErrorMessage,
                                onRefresh = { onRefresh2.invoke() },
                                onNavigateToPodcastDetail = onNavigateToPodcastDetail,
                            )
                        }
                    } }
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // PlaybackHistorySheet.kt:340 — (ColumnScope, Composer, Int)
            3 -> {
                // The history row menu item captures the selection callback, the row's item and
                // the menu's expanded flag.
                val onPodcastSelect = first as Function1<PlaybackHistoryItem, Unit>
                val item = second as PlaybackHistoryItem
                val deleteExpanded = third as MutableState<Boolean>
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if (`$composer`.shouldExecute(`$dirty` and 0x11 != 0x10, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        1791054099, `$dirty`, -1,
                        "com.example.AIPodcast.ui.playback.PlaybackHistoryRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlaybackHistorySheet.kt:340)"
                    )
                    // On click, the item is selected first and the expanded flag is set to false
                    // afterwards. The handler is keyed on the callback and the item, so a
                    // different item rebuilds it.
                    DropdownMenuItem(
                        text = PlaybackHistoryLambdas.menuItemText,
                        onClick = remember(onPodcastSelect, item) { { onPodcastSelect(item); deleteExpanded.value = false } },
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // ShareImageComponents.kt:536 — (PaddingValues, Composer, Int)
            4 -> {
                // The share preview body uses three state holders to decide which of three views
                // shows.
                val isLoading = first as MutableState<Boolean>
                val isRetrying = second as MutableState<Boolean>
                val generatedBitmap = third as MutableState<Bitmap?>
                val paddingValues = p1 as PaddingValues
                val `$composer` = p2 as Composer
                var `$dirty` = p3 as Int
                if (`$dirty` and 0x6 == 0) {
                    `$dirty` = `$dirty` or if (`$composer`.changed(paddingValues)) 0x4 else 0x2
                }
                // The skip rule matches the other padding bodies: 0x12 under mask 0x13 allows
                // skipping.
                if (`$composer`.shouldExecute(`$dirty` and 0x13 != 0x12, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        1234645027, `$dirty`, -1,
                        "com.example.AIPodcast.ui.playback.PodcastShareImagePreviewContent.<anonymous>.<anonymous> (ShareImageComponents.kt:536)"
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                    ) {
                        // A spinner shows while loading or retrying, and only when both flags are
                        // false does the bitmap decide between the image and the failure message.
                        // For example, isLoading false with isRetrying true shows the spinner even
                        // if a bitmap is present.
                        if (!isLoading.value && !isRetrying.value) {
                            if (generatedBitmap.value != null) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(horizontal = 16.dp, vertical = 8.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The bitmap was found non-null by the check above, and it is
                                    // converted to an ImageBitmap each time this body runs.
                                    // ContentScale.Fit keeps the whole image visible inside the
                                    // padded box.
                                    Image(
                                        bitmap = generatedBitmap.value!!.asImageBitmap(),
                                        contentDescription = "分享图片预览",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Fit,
                                    )
                                }
                            } else {
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Center,
                                ) {
                                    Text(
                                        text = "图片生成失败",
                                        color = Color.White,
                                    )
                                    Spacer(modifier = Modifier.height(12.dp))
                                    // The retry action is built from the isRetrying holder and
                                    // remembered on it, while the button's content comes from a
                                    // shared lambda.
                                    val onRetry = remember(isRetrying) { StateSetterAction(isRetrying, 12) }
                                    TextButton(
                                        onClick = onRetry,
                                        content = ShareImageLambdas.retryButtonContent,
                                    )
                                }
                            }
                        } else {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center,
                            ) {
                                CircularProgressIndicator(
                                    color = Color.White,
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Text(
                                    text = "正在生成分享图片...",
                                    color = Color.White,
                                )
                            }
                        }
                    }
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // ListeningDurationScreen.kt:128 — (LazyItemScope, Composer, Int)
            5 -> {
                // The calendar item of the listening list captures the overview data, the view
                // model and the UI state holder.
                val state = first as ListeningDurationOverview
                val viewModel = second as ListeningOverviewViewModel
                val uiState = third as State<ListeningDurationUiState>
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                // With no parameter check, the body may be skipped only when the flags are exactly
                // 0x10 under mask 0x11.
                if (`$composer`.shouldExecute(`$dirty` and 0x11 != 0x10, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        -688645792, `$dirty`, -1,
                        "com.example.AIPodcast.ui.profile.ListeningDurationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ListeningDurationScreen.kt:128)"
                    )
                    // The days come from the captured overview, but the selected date is read from
                    // the state holder, so a new selected date in that state re-runs this item.
                    // The date handler is remembered on the view model.
                    calendarSection(
                        days = state.days,
                        selectedDate = uiState.value.selectedDate,
                        onDateSelected = remember(viewModel) { DateRangeActionHandler(viewModel, 5) },
                        modifier = Modifier.padding(top = 28.dp),
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // OfflineDownloadsScreen.kt:391 — (ColumnScope, Composer, Int)
            6 -> {
                // The download row menu captures two actions and the menu's expanded flag.
                val onMarkAsPlayed = first as Function0<Unit>
                val onRemove = second as Function0<Unit>
                val expanded = third as MutableState<Boolean>
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if (`$composer`.shouldExecute(`$dirty` and 0x11 != 0x10, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        -1325998070, `$dirty`, -1,
                        "com.example.AIPodcast.ui.profile.OfflineDownloadRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OfflineDownloadsScreen.kt:391)"
                    )
                    // Each item runs its action before setting expanded to false. The handlers are
                    // keyed only on their action.
                    DropdownMenuItem(
                        text = OfflineDownloadMenuItems.markAsPlayedText,
                        onClick = remember(onMarkAsPlayed) { {
                            onMarkAsPlayed()
                            expanded.value = false
                        } },
                        leadingIcon = OfflineDownloadMenuItems.markAsPlayedIcon,
                    )
                    HorizontalDivider()
                    // The second item follows the divider and uses the same run-then-collapse
                    // order.
                    DropdownMenuItem(
                        text = OfflineDownloadMenuItems.removeText,
                        onClick = remember(onRemove) { {
                            onRemove()
                            expanded.value = false
                        } },
                        leadingIcon = OfflineDownloadMenuItems.removeIcon,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }

            // QuotaExceededScreen.kt:213 — (ColumnScope, Composer, Int)
            else -> {
                // The cycle card captures nullable Long start and end values and the
                // SimpleDateFormat used to render both.
                val periodStart = first as Long?
                val dateFormat = second as SimpleDateFormat
                val periodEnd = third as Long?
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                // The skip rule matches the other scope bodies: exactly 0x10 under mask 0x11.
                if (`$composer`.shouldExecute(`$dirty` and 0x11 != 0x10, `$dirty` and 0x1)) {
                    if (isTraceInProgress()) traceEventStart(
                        2083587124, `$dirty`, -1,
                        "com.example.AIPodcast.ui.subscription.CycleInfoCard.<anonymous> (QuotaExceededScreen.kt:213)"
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // 标题
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.DateRange,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.primary,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = "当前周期",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }

                        // Because the outer column uses spacedBy(8.dp), this 4.dp spacer sits
                        // between two 8.dp gaps, giving 20.dp from the header to the dates.
                        Spacer(modifier = Modifier.height(4.dp))

                        // 周期日期范围
                        Column(
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Both dates go through formatCycleDate with the same format, so start
                            // and end render in one pattern, and null handling is left to that
                            // function.
                            Text(
                                text = "开始日期：${formatCycleDate(periodStart, dateFormat)}",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Text(
                                text = "结束日期：${formatCycleDate(periodEnd, dateFormat)}",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }
        }
        // Every branch ends here with Unit, and the Any? return type only satisfies Function3.
        return Unit
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
