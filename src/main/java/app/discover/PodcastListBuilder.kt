/*
 * Fills a lazy list for the discover screen with ten rows: one ScreenContent row first, then nine
 * DiscoverItem rows. The DiscoverItem rows are built from the same navigation controller, view
 * model, scope, context and states, and differ only by an index. The builder is a (LazyListScope)
 * -> Unit, so it can be passed as a lazy list content lambda, and each call adds all rows to the
 * scope it is given.
 */
package app.discover

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import android.content.Context

/**
 * Holds the inputs every DiscoverItem row needs. The three MutableState fields are passed through
 * as the same references, so all rows share one set of follow, loading and error state objects.
 */
class PodcastListBuilder(
    private val navController: NavHostController,
    private val viewModel: DiscoverViewModel,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val state: State<DiscoverUiState>,
    private val followState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>
) : (LazyListScope) -> Unit {
    /**
     * The order of these item calls fixes the order of the rows: indexes 4 to 8 come before 0 to
     * 3, so moving a block moves that row on screen.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            // ScreenContent is built with index 0 and invoked with null rather than with the item
            // scope.
            ScreenContent(navController, 0)(null)
        }
        scope.item {
            // Each DiscoverItem is constructed and invoked at once with this, the item scope of
            // its block, so a new instance is made every time the item content runs.
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 4)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 5)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 6)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 7)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 8)(this)
        }
        scope.item {
            // From here indexes 0 to 3 follow index 8, so an index does not match a row's display
            // position.
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 0)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 1)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 2)(this)
        }
        scope.item {
            DiscoverItem(navController, viewModel, coroutineScope, context, state, followState, loadingState, errorState, 3)(this)
        }
    }
}
