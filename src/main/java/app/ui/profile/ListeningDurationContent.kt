/*
 * Shows listening-duration statistics in a pull-to-refresh list. ListeningDurationContent supplies
 * the refresh container and the LazyColumn, and listeningDurationLazyContent fills that column
 * from the current ListeningDurationUiState. Data flows one way: state comes in through uiState,
 * and user actions go back out to ListeningOverviewViewModel. Those actions are refreshing,
 * picking a date, picking a period and retrying after an error. Podcast rows additionally use
 * navController to build their tap action.
 */
package app.ui.profile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.compose.runtime.remember
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.luminance
import app.compose.theme.brandColor
import app.ui.ComposableLambdaGroup
import kotlin.math.max
import kotlin.math.min

@Composable
internal fun ListeningDurationContent(
    paddingValues: PaddingValues,
    uiState: State<ListeningDurationUiState>,
    viewModel: ListeningOverviewViewModel,
    listState: LazyListState,
    navController: NavHostController
) {
    // Remembered so the indicator's drag position survives recomposition.
    val pullRefreshState = rememberPullToRefreshState()
    val isRefreshing = uiState.value.isRefreshing
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = {
            viewModel.refresh(uiState.value)
        },
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        state = pullRefreshState
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(16.dp)
        ) {
            // The same uiState, viewModel and navController are passed through, so every row reads
            // the same state holder.
            listeningDurationLazyContent(uiState, viewModel, navController)
        }
    }
}

/**
 * The page's list: summary, calendar, the podcast ranking for the chosen range (or its loading,
 * empty and error rows); without an overview only the loading or error state.
 */
fun LazyListScope.listeningDurationLazyContent(
    uiState: State<ListeningDurationUiState>,
    viewModel: ListeningOverviewViewModel,
    navController: NavHostController
) {
    // Taken once for branching and keys; the calendar and header items read uiState.value again
    // inside their own item lambdas.
    val state = uiState.value
    val overview = state.overview
    if (overview != null) {
        item(key = "summary") { summaryCard(overview) }
        item(key = "calendar") {
            calendarSection(
                days = overview.days,
                selectedDate = uiState.value.selectedDate,
                onSelectDate = remember(viewModel) { { day -> viewModel.selectDate(day.date) } },
                modifier = Modifier.padding(top = 28.dp)
            )
        }
        item(key = "ranking-header") {
            rankingHeader(uiState.value.period, { viewModel.selectPeriod(it) }, Modifier.padding(top = 28.dp))
        }
        when {
            // The loading row appears only while no podcasts are present; rows already loaded stay
            // visible during a reload.
            state.podcasts.isEmpty() && state.isLoading -> item(key = "ranking-loading") { ComposableLambdaGroup(24)(this) }
            // An empty list with an error goes to else, which emits zero rows, and the error
            // footer below explains the gap.
            state.podcasts.isEmpty() && state.errorMessage == null -> item(key = "ranking-empty") { ComposableLambdaGroup(25)(this) }
            else -> items(count = state.podcasts.size, key = { state.podcasts[it].podcastId }) { index ->
                // As app.ui.ItemsIndexedContent kind 1 draws it (that file waits on the subtitle selector):
                // a bar relative to the first podcast, a stronger tint on dark backgrounds, a tap opens the podcast.
                val podcast = state.podcasts[index]
                // Bar length is relative to the first podcast. Example: first 3,600,000 ms and
                // this one 900,000 ms gives 0.25. max(…, 1L) prevents division by zero, and min
                // caps the value at 1 if a later podcast exceeds the first.
                val ratio = min(1.0f, podcast.contentMs.toFloat() / max(state.podcasts.first().contentMs, 1L))
                // A background with luminance below 0.5 counts as dark, which selects the stronger
                // 0.26 alpha.
                val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
                val fill = MaterialTheme.colorScheme.brandColor.copy(alpha = if (isDark) 0.26f else 0.14f)
                // Only IDs that match DurationFormatter.idRegex get a tap action; all other rows
                // get null.
                val onClick: (() -> Unit)? = if (DurationFormatter.idRegex.matches(podcast.podcastId)) {
                    remember(navController, podcast) { PodcastClickAction(navController, podcast) }
                } else null
                // The first row sits 14dp below the header, and each later row 8dp below the one
                // before it.
                rankingPodcastRow(podcast, ratio, fill, onClick, Modifier.padding(top = if (index == 0) 14.dp else 8.dp))
            }
        }
        // Emitted whenever an error message exists, whether or not podcast rows were shown.
        state.errorMessage?.let { message ->
            item(key = "ranking-error") {
                rankingErrorFooter(message, { viewModel.refresh(uiState.value) }, Modifier.padding(top = 12.dp))
            }
        }
    } else {
        // Without an overview, loading takes precedence over an error, and if neither is set,
        // nothing is emitted.
        when {
            state.isLoading -> item { ComposableLambdaGroup(26)(this) }
            state.errorMessage != null -> item { loadErrorState(state.errorMessage) { viewModel.refresh(uiState.value) } }
        }
    }
}
