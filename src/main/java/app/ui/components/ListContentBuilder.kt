/*
 * Acts as a one-argument callback whose behaviour depends on which of three constructors built it.
 * Kind 0 handles a request to download an episode. Kind 1 fills a LazyListScope with two
 * consecutive sections of profile rows. Kind 2 fills one with an optional error row followed by
 * saved episodes. The eight fields are untyped and reused across kinds, so the casts in invoke,
 * not the parameter names, show what each field holds in each kind.
 */
package app.ui.components

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavHostController
import app.playback2.EpisodeDownloadTarget
import app.ui.compose.IndexedItemLambda
import app.ui.compose.LazyItemRenderer
import app.ui.compose.ListIndexLambda
import app.ui.follow.FollowItemContent2
import app.ui.profile.ItemTypeLambda
import app.ui.profile.LambdaDispatcher
import app.ui.profile.ProfileListItemContent
import app.ui.profile.SavedEpisodeItemContent
import app.ui.profile.SavedFavoritesUiState

internal class ListContentBuilder : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (this.kind) {
            0 -> {
                val loadToken = source as () -> Any?
                val canDownload = onSelect as (Any?) -> Any?
                val callbacks = onExtra as EpisodeDownloadCallbacks
                val navController = onFlag as NavHostController
                val startDownload = state as (Any?, Any?, Any?) -> Any?
                val onResult = items as () -> Any?
                val isSignedIn = onAction as () -> Any?
                val target = p1 as EpisodeDownloadTarget
                // loadToken supplies the stored token, which is passed on only when isSignedIn
                // reports true; otherwise the request goes ahead without one.
                val token = loadToken() as String?
                val authToken = if (isSignedIn() as Boolean) token else null
                // Login is required only when canDownload rejects the target and there is no
                // signed-in token. For example, signed out with canDownload false: authToken is
                // null, the target is kept in callbacks.selected, and the app navigates to the
                // login route. Signed out with canDownload true, startDownload still runs, with a
                // null token.
                if (!(canDownload(target) as Boolean) && authToken == null) {
                    callbacks.selected = target
                    navController.navigate("login", androidx.compose.ui.text.c(27))
                } else if (startDownload(target, authToken, onResult) as Boolean) {
                    // After a successful start, the episode's uuid is in added and not in removed.
                    // A false result from startDownload leaves both collections unchanged.
                    callbacks.added.add(target.episode.uuid)
                    callbacks.removed.remove(target.episode.uuid)
                }
            }
            1 -> {
                val headerItems = source as ArrayList<*>
                val trailingItems = items as List<*>
                val listScope = p1 as LazyListScope
                // The header section comes first and the trailing section is appended after it in
                // the same list. Each section uses its own key and content-type lambdas built over
                // its own list.
                listScope.items(
                    headerItems.size,
                    IndexedItemLambda(LambdaDispatcher(3), headerItems, 12),
                    ItemTypeLambda(headerItems, 0),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        ProfileListItemContent(
                            headerItems,
                            onSelect as (Any?) -> Any?,
                            onAction as (Any?) -> Any?,
                            onExtra as (Any?) -> Any?,
                            headerItems,
                            trailingItems
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                listScope.items(
                    trailingItems.size,
                    IndexedItemLambda(LambdaDispatcher(4), trailingItems, 13),
                    ListIndexLambda(trailingItems, 13),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        LazyItemRenderer(
                            trailingItems,
                            onFlag as (Any?, Any?) -> Any?,
                            trailingItems,
                            state as MutableState<*>,
                            3
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            else -> {
                val uiState = items as SavedFavoritesUiState
                val onRetry = source as () -> Any?
                val onEpisodeAction = onAction as (Any?, Any?) -> Any?
                val label = onSelect as String
                val context = onExtra as Context
                val scope = onFlag as a4.i0
                val itemState = state as MutableState<*>
                val listScope = p1 as LazyListScope
                // A null or blank message adds no error row. A non-blank one is drawn above the
                // episodes rather than replacing them, and onRetry is handed to the row content.
                val errorMessage = uiState.errorMessage
                if (!errorMessage.isNullOrBlank()) {
                    listScope.item(
                        content = composableLambdaInstance(
                            940245873,
                            true,
                            FollowItemContent2(errorMessage, onRetry, 2)
                        ) as @Composable LazyItemScope.() -> Unit
                    )
                }
                // The episode rows come from distinctEpisodes() on the ui state. Each row receives
                // the episode action, label, context, scope and the shared item state.
                val episodes = uiState.distinctEpisodes()
                listScope.items(
                    episodes.size,
                    IndexedItemLambda(LambdaDispatcher(6), episodes, 14),
                    ItemTypeLambda(episodes, 1),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        SavedEpisodeItemContent(episodes, onEpisodeAction, label, context, scope, uiState, itemState)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }

    /**
     * Here the ui state goes into items and the no-argument callback into source; the kind 2
     * branch of invoke casts them back from exactly those fields.
     */
    internal constructor(
        state: SavedFavoritesUiState,
        items: () -> Any?,
        eq: (Any?, Any?) -> Any?,
        accepted: String,
        selfExists: Context,
        scope: a4.i0,
        itemHandler: MutableState<*>
    ) {
        this.kind = 2
        this.items = state
        this.source = items
        this.onAction = eq
        this.onSelect = accepted
        this.onExtra = selfExists
        this.onFlag = scope
        this.state = itemHandler
    }

    constructor(
        entries: ArrayList<Any?>,
        items: List<Any?>,
        onTouch: (Any?) -> Any?,
        retrieve: (Any?) -> Any?,
        itemClicked: (Any?) -> Any?,
        itemDeleteRequest: (Any?, Any?) -> Any?,
        itemLongClick: MutableState<*>
    ) {
        this.kind = 1
        this.source = entries
        this.items = items
        this.onSelect = onTouch
        this.onAction = retrieve
        this.onExtra = itemClicked
        this.onFlag = itemDeleteRequest
        this.state = itemLongClick
    }

    internal constructor(
        items: () -> Any?,
        toggleItem: (Any?) -> Any?,
        onRefresh: EpisodeDownloadCallbacks,
        onNavigateRequest: NavHostController,
        verifyFavorite: (Any?, Any?, Any?) -> Any?,
        onShowDownloads: () -> Any?,
        toggleTheme: () -> Any?
    ) {
        this.kind = 0
        this.source = items
        this.onSelect = toggleItem
        this.onExtra = onRefresh
        this.onFlag = onNavigateRequest
        this.state = verifyFavorite
        this.items = onShowDownloads
        this.onAction = toggleTheme
    }

    /**
     * onAction holds a function in every kind: one with no arguments in kind 0, one argument in
     * kind 1 and two arguments in kind 2.
     */
    private val kind: Int
    private val onSelect: Any
    private val source: Any
    private val items: Any
    private val onAction: Function<*>
    private val onExtra: Any
    private val onFlag: Any
    private val state: Any
}
