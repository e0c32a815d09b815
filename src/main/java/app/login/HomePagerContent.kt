/*
 * Renders one page of the home pager. The page index picks a tab: the curated library tab gets the
 * library screen, and every other tab gets an episodes page built from the shared home UI state.
 * The tab states, busy flag and highlight text are read through State.value inside the composable,
 * so a change to any of them recomposes the page. Each callback is remembered with the values it
 * closes over as keys, so recomposition reuses the same object until one of those inputs changes.
 */
package app.login

import androidx.compose.foundation.lazy.g_2
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.common.coroutines.CoroutineScope
import app.core.BackStackEntryHandler
import app.home.HomeFeedViewModel
import app.home.HomeTab
import app.home.HomeTabEpisodesState
import app.home.HomeUiState
import app.ui.compose.EpisodeClickLambda
import app.ui.compose.libraryScreen

class HomePagerContent(
    private val tabs: List<HomeTab>,
    private val navController: NavHostController,
    private val content: @Composable () -> Unit,
    private val backStackEntry: NavBackStackEntry?,
    private val viewModel: HomeFeedViewModel,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val tabStates: State<HomeUiState>,
    private val isBusy: State<Boolean>,
    private val highlightText: State<String>,
) : @Composable PagerScope.(page: Int) -> Unit {
    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        // Page indices map straight onto tabs, so the pager's page count must not exceed tabs.size
        // or this throws.
        val tab = tabs[page]
        if (tab == HomeTab.CURATED_LIBRARY) {
            libraryScreen(navController = navController, content = content)
        } else {
            // A tab with no entry yet in the UI state is shown with a default HomeTabEpisodesState
            // instead of failing.
            val state = tabStates.value.tabStates[tab] ?: HomeTabEpisodesState()
            // Highlight text reaches only the RECOMMENDED tab, and only while it is the pager's
            // current page. With RECOMMENDED on page 0 and the pager on page 2, it gets null.
            // Refresh and load-more share TabClickAction, with kinds 0 and 1.
            homeEpisodesTabPage(
                tab = tab,
                state = state,
                isBusy = isBusy.value,
                highlightText = if (tab == HomeTab.RECOMMENDED && pagerState.currentPage == page) highlightText.value else null,
                onEpisodeClick = remember(backStackEntry) { BackStackEntryHandler(backStackEntry, 18) },
                onRefresh = remember(viewModel, tab) { TabClickAction(viewModel, tab, 0) },
                onLoadMore = remember(viewModel, tab) { TabClickAction(viewModel, tab, 1) },
                onSeeFreeContent = remember(content) { EpisodeClickLambda(6, content) },
                onFreeContentPickerClick = remember(tabs, coroutineScope, pagerState) { g_2(tabs, coroutineScope, pagerState, 19) },
            )
        }
    }
}
