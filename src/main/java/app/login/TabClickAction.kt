/*
 * Handles refresh and load-more for one home tab. Kind 0 asks the view model to refresh. Any other
 * kind checks the tab's current state and, if allowed, launches a load of the next page in the
 * view model's scope.
 */
package app.login

import androidx.lifecycle.viewModelScope
import app.home.HomeFeedViewModel
import app.home.HomeTab
import app.home.HomeTabEpisodesState
import app.home.LoadPageAction
import kotlinx.coroutines.launch

class TabClickAction(
    private val viewModel: HomeFeedViewModel,
    private val tab: HomeTab,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> viewModel.refresh(tab)
            else -> {
                // The curated library tab never pages, so load-more does nothing for it.
                if (tab != HomeTab.CURATED_LIBRARY) {
                    val ts = viewModel.tabStates.value.tabStates[tab] ?: HomeTabEpisodesState()
                    // Load the next page only when idle, more items exist and the tab is below its item cap.
                    if (!ts.isLoading && !ts.isLoadingMore && ts.hasMore) {
                        val currentCount = ts.items.size
                        // Caps the number of loaded items. A RECOMMENDED tab holding 24 items
                        // stops loading, while another tab with 59 items still asks for page
                        // currentPage + 1.
                        val cap = when (tab) {
                            HomeTab.RECOMMENDED -> 24
                            else -> 60
                        }
                        if (currentCount < cap) {
                            val nextPage = ts.currentPage + 1
                            // The tab's stored refresh token, or 0 if none is stored, is handed to
                            // LoadPageAction together with the page number.
                            val token = viewModel.refreshTokens[tab] ?: 0L
                            viewModel.viewModelScope.launch(
                                block = LoadPageAction(tab, nextPage, false, token, viewModel, null),
                            )
                        }
                    }
                }
            }
        }
    }
}
