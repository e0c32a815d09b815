/*
 * Renders one pager page, chosen by the tab at the given index, for two different screens that
 * share one class. The public constructors pack their arguments into untyped slots of the private
 * constructor and fix the kind. invoke reads the kind and casts each slot back to the type that
 * constructor stored there. For kind 0, the favorites and playlists tabs are gated on a signed-in
 * state and fall back to a sign-in view. For kind 1, both tabs read the page state directly and
 * build refresh actions from a string key and a coroutine scope.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.ui.components.StatePairUpdater
import app.ui.components.StateSetterLambda
import app.ui.follow.NavigationCallbacks
import app.ui.handlers.ItemHandler
import app.ui.profile.FavoritesSignInRequiredView
import app.ui.profile.PagerTab
import app.ui.profile.SavedEpisodesPage
import app.ui.profile.SavedFavoritesUiState
import app.ui.profile.SavedListAction
import app.ui.profile.SavedPlaylistsPage
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import kotlinx.coroutines.CoroutineScope

/**
 * Pager page content: kind 0 serves the playback history sheet,
 * kind 1 the saved playlists screen.
 */
class HistoryPagerContent private constructor(
    private val kind: Int,
    private val tabs: List<*>,
    private val itemsOrKey: Any?,
    private val selectOrNavController: Any?,
    private val menuOrState: Any?,
    private val episodeAction: Function2<*, *, *>,
    private val pageState: State<*>,
    private val scope: CoroutineScope,
    private val signInOrState: Any?,
    private val signedInOrState: State<*>,
    private val favoritesOrState: State<*>,
    private val updateState: MutableState<*>
) {
    /**
     * Stores its arguments in slot order unchanged: onSignIn goes to signInOrState, signedInState
     * to signedInOrState, and favoritesState to favoritesOrState.
     */
    constructor(
        tabs: List<HistoryTab>,
        items: List<PlaybackHistoryItem>,
        onSelect: (PlaybackHistoryItem) -> Unit,
        onMenu: (PlaybackHistoryItem) -> Unit,
        episodeAction: Function2<*, *, *>,
        pageState: State<*>,
        scope: CoroutineScope,
        onSignIn: () -> Unit,
        signedInState: State<Boolean>,
        favoritesState: State<SavedFavoritesUiState>,
        updateState: MutableState<*>
    ) : this(
        0, tabs, items, onSelect, onMenu, episodeAction, pageState, scope,
        onSignIn, signedInState, favoritesState, updateState
    )

    /**
     * Arguments are reordered into the slots (secondUpdateState into menuOrState, thirdUpdateState
     * into signedInOrState, firstPairState into favoritesOrState, secondPairState into
     * signInOrState, firstUpdateState into updateState). The else branch of invoke reverses
     * exactly this mapping, so editing one side requires editing the other.
     */
    constructor(
        tabs: List<PagerTab>,
        episodeAction: Function2<*, *, *>,
        key: String,
        scope: CoroutineScope,
        navController: NavHostController,
        pageState: State<*>,
        firstUpdateState: MutableState<*>,
        secondUpdateState: MutableState<*>,
        thirdUpdateState: MutableState<*>,
        firstPairState: MutableState<*>,
        secondPairState: MutableState<*>
    ) : this(
        1, tabs, key, navController, secondUpdateState, episodeAction, pageState, scope,
        secondPairState, thirdUpdateState, firstPairState, firstUpdateState
    )

    /**
     * index selects from tabs, so an index outside the list throws from the lookup, and an element
     * of the wrong tab enum for this kind fails its cast.
     */
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        index: Int
    ) {
        @Suppress("UNCHECKED_CAST")
        val onEpisodeAction = episodeAction as (Any?, Any?) -> Unit

        // Only the two public constructors set kind, to 0 or 1, so every value other than 0 takes
        // the second screen's branch.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val items = itemsOrKey as List<PlaybackHistoryItem>

                @Suppress("UNCHECKED_CAST")
                val onSelect = selectOrNavController as (PlaybackHistoryItem) -> Unit

                @Suppress("UNCHECKED_CAST")
                val onMenu = menuOrState as (PlaybackHistoryItem) -> Unit

                @Suppress("UNCHECKED_CAST")
                val onSignIn = signInOrState as () -> Unit

                when (tabs[index] as HistoryTab) {
                    HistoryTab.PLAYBACK -> {
                        playbackHistoryPage(items, onSelect, onMenu)
                    }

                    HistoryTab.FAVORITES -> {
                        // The signed-in flag is read on every composition, so a change in that
                        // state recomposes this page into the other branch.
                        if (signedInOrState.value as Boolean) {
                            val uiState = favoritesOrState.value as SavedFavoritesUiState
                            // Remembered across recompositions and rebuilt only when the page
                            // state or scope instance changes; favorites uses variant 0 and
                            // playlists variant 1 of the same action class.
                            val onRefresh = remember(pageState, scope) {
                                ScopeStateAction(scope, pageState, 0)
                            }
                            SavedEpisodesPage(uiState, onEpisodeAction, onRefresh, false)
                        } else {
                            FavoritesSignInRequiredView(Modifier.fillMaxSize(), onSignIn)
                        }
                    }

                    HistoryTab.PLAYLISTS -> {
                        if (signedInOrState.value as Boolean) {
                            val uiState = favoritesOrState.value as SavedFavoritesUiState
                            // Remembered without keys, so the setter built in this page's first
                            // composition keeps being reused.
                            val onStateChange = remember { StateSetterLambda(updateState as MutableState<Any?>, 3) }
                            val onRefresh = remember(pageState, scope) {
                                ScopeStateAction(scope, pageState, 1)
                            }
                            // Two handlers with different variant numbers are created once and
                            // passed to the playlists page in this order.
                            val firstItemHandler = remember { ItemHandler(19) }
                            val secondItemHandler = remember { ItemHandler(20) }
                            SavedPlaylistsPage(
                                uiState,
                                onStateChange,
                                onRefresh,
                                firstItemHandler,
                                secondItemHandler,
                                false,
                                false
                            )
                        } else {
                            FavoritesSignInRequiredView(Modifier.fillMaxSize(), onSignIn)
                        }
                    }
                }
            }

            else -> {
                // The as String and as NavHostController casts are checked and throw if the slots
                // hold another type, while the MutableState casts check only the outer type.
                val key = itemsOrKey as String
                val navController = selectOrNavController as NavHostController
                val secondUpdateState = menuOrState as MutableState<*>
                val thirdUpdateState = signedInOrState as MutableState<*>
                val firstPairState = favoritesOrState as MutableState<*>
                val secondPairState = signInOrState as MutableState<*>

                when (tabs[index] as PagerTab) {
                    PagerTab.SAVED -> {
                        // Unlike kind 0, this page applies no sign-in check and reads the ui state
                        // straight from pageState.
                        val uiState = pageState.value as SavedFavoritesUiState
                        // The saved tab uses variant 0 and the playlists tab variant 1, and both
                        // are rebuilt only when the key or scope changes.
                        val onRefresh = remember(key, scope) { SavedListAction(key, scope, 0) }
                        SavedEpisodesPage(uiState, onEpisodeAction, onRefresh)
                    }

                    PagerTab.PLAYLISTS -> {
                        val uiState = pageState.value as SavedFavoritesUiState
                        val onNavigate = remember(navController) { NavigationCallbacks(navController, 3) }
                        val onRefresh = remember(key, scope) { SavedListAction(key, scope, 1) }
                        // The three update states are passed in first, second, third order, with
                        // the first taken from the updateState slot; the updater is remembered
                        // without keys.
                        val onStatesUpdate = remember {
                            MultiStateUpdater(updateState, secondUpdateState, thirdUpdateState, 1)
                        }
                        val onPairUpdate = remember {
                            StatePairUpdater(firstPairState, secondPairState, 2)
                        }
                        SavedPlaylistsPage(uiState, onNavigate, onRefresh, onStatesUpdate, onPairUpdate)
                    }
                }
            }
        }
    }
}
