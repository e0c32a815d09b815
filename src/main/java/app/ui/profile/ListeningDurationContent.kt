package app.ui.profile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

@Composable
private fun ListeningDurationContent(
    paddingValues: PaddingValues,
    uiState: State<ListeningDurationUiState>,
    viewModel: ListeningOverviewViewModel,
    listState: LazyListState,
    navController: NavHostController
) {
    val pullRefreshState = rememberPullToRefreshState()
    // The indicator follows the state's isRefreshing flag, so the view model must clear it when a
    // refresh finishes.
    val isRefreshing = uiState.value.isRefreshing
    // onRefresh reads uiState.value when the pull happens, so the view model receives the state
    // current at that moment.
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
        // Scroll position is kept in the caller's listState.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(16.dp)
        ) {
            listeningDurationLazyContent(uiState, viewModel, navController)
        }
    }
}
