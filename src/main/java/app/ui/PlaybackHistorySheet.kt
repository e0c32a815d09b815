/*
 * Shows a bottom sheet over a dimmed backdrop, with three pager tabs: recent plays, saved episodes
 * and playlists. PlaybackHistorySheet reads the recent list once and follows the sign-in state,
 * the user id and the saved playlists from their stores. It passes these states and callbacks to
 * HistoryPagerContent for every page, while playbackHistoryPage and playbackHistoryRow draw a
 * recent-play list. Choosing a play, signing in or opening a playlist each closes the sheet
 * through showHistory before acting. appScaffoldOverlay wraps the sheet in a vertical slide and
 * runs a DialogWindowSetup side effect on the host view.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.AppStores
import app.nowplaying.NowPlayingStore
import app.playback2.AudioPlayerService
import app.playback2.PlaybackHistoryService
import app.playback2.PlaybackSource
import app.ui.components.CardMoreButton
import app.ui.components.StableAsyncImage
import app.ui.components.StateSetterLambda
import app.ui.follow.NavigationCallbacks
import app.ui.profile.SavedFavoritesScreens
import app.ui.profile.SavedPlaylistManager
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.toTopEpisode
import kotlinx.coroutines.launch

/** Pages of the history sheet. */
enum class HistoryTab(val title: String) { PLAYBACK("播放历史"), FAVORITES("收藏"), PLAYLISTS("播放列表") }

/** Recent plays, newest first: a tap plays one, the row menu deletes it ([onMenu]). */
@Composable
fun playbackHistoryPage(items: List<PlaybackHistoryItem>, onSelect: (PlaybackHistoryItem) -> Unit, onMenu: (PlaybackHistoryItem) -> Unit) {
    // An empty list shows the empty-state message in place of the list.
    if (items.isEmpty()) {
        SavedFavoritesScreens.EmptyState("还没有播放记录")
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // Rows are keyed by item id, so a deleted entry takes its own row state, such as an open
        // menu, with it instead of passing that state to a neighbour.
        items(items, key = { it.id }) { item -> playbackHistoryRow(item, onSelect, onMenu) }
    }
}

/** One recent play: a tap plays it ([onClick]), its menu deletes it ([onDelete]); also compose.LazyItemRenderer kind 2. */
@Composable
fun playbackHistoryRow(item: PlaybackHistoryItem, onClick: (PlaybackHistoryItem) -> Unit, onDelete: (PlaybackHistoryItem) -> Unit) {
    // Each row keeps its own menu state; the more button sets it, and a dismiss or a delete clears
    // it.
    val deleteExpanded = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable { onClick(item) }.padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StableAsyncImage(item.episode.imageUrl ?: item.podcast?.imageUrl, null, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), ContentScale.Crop)
        Column(Modifier.weight(1f)) {
            Text(item.episode.name, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold), maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Progress is the played share as a whole percent, clamped to 0..100: 90 played of 300
            // gives 已播 30%, and a zero duration gives no progress text.
            val progress = if (item.duration > 0) "已播 ${(item.lastPlaybackTime * 100 / item.duration).toInt().coerceIn(0, 100)}%" else ""
            // Blank parts are dropped before joining, so a row with no podcast name shows only the
            // progress, and one with neither shows an empty line.
            Text(listOf(item.podcast?.name.orEmpty(), progress).filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
        }
        Box {
            CardMoreButton(onClick = { deleteExpanded.value = true })
            DropdownMenu(expanded = deleteExpanded.value, onDismissRequest = { deleteExpanded.value = false }) {
                // The delete callback runs first, then the menu closes.
                DropdownMenuItem(text = { Text("删除") }, onClick = { onDelete(item); deleteExpanded.value = false })
            }
        }
    }
}

/**
 * The history sheet the mini player opens ([showHistory]): recent plays from the local history
 * store, and (signed in) the saved episodes and playlists. [player] resumes a history entry where
 * it stopped; [content] plays a saved episode; a playlist opens its page.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PlaybackHistorySheet(
    player: AudioPlayerService,
    content: Function2<*, *, *>,
    navController: NavHostController,
    state: MutableState<*>,
    showHistory: MutableState<*>,
) {
    // Up to 35 recent items are read once, when the sheet enters composition; the state is typed
    // Any? because StateSetterLambda(items, 16) below receives it, and it is cast back to a list
    // for the pages.
    val items = remember { mutableStateOf<Any?>(PlaybackHistoryService.getRecentItems(35)) }
    val signedIn = AppStores.isLoggedIn.collectAsState()
    val userId = AppStores.userId.collectAsState()
    val favorites = SavedPlaylistManager.playlistState.collectAsState()
    val openedList = remember { mutableStateOf<Any?>(null) }
    val scope = rememberCoroutineScope()
    // The page count is the number of HistoryTab entries, so the pager, the tab row and HistoryTab
    // stay in step.
    val pagerState = rememberPagerState { HistoryTab.entries.size }
    // The close button, the backdrop, a selection, sign-in and an opened playlist all close the
    // sheet through this.
    val close = { (showHistory as MutableState<Boolean>).value = false }
    // Re-runs when the sign-in state or the user id changes; playlists are fetched only for a
    // signed-in user with a non-blank id.
    LaunchedEffect(signedIn.value, userId.value) {
        userId.value?.takeIf { signedIn.value && it.isNotBlank() }?.let { SavedPlaylistManager.fetchPlaylists(it) }
    }
    // A playlist row sets openedList; its page opens over the scaffold once the sheet closes.
    LaunchedEffect(openedList.value) {
        // A null value, including the one written just below, ends the effect at once.
        val list = openedList.value as PlaylistWithEpisodes? ?: return@LaunchedEffect
        // Clearing the state lets the same playlist be opened again, because its next selection
        // changes the effect's key.
        openedList.value = null
        close()
        NavigationCallbacks(navController, 3)(list)
    }
    // Picking a recent play starts it, records it as the now-playing episode with its stored
    // source, and closes the sheet.
    val onSelect: (PlaybackHistoryItem) -> Unit = { item ->
        player.playHistoryItem(item, true)
        NowPlayingStore.setEpisode(item.toTopEpisode(), PlaybackSource.fromRaw(item.playbackSourceRaw))
        close()
    }
    // The sheet closes before the login route is pushed.
    val onSignIn = { close(); navController.navigate("login") }
    // The dimmed full-screen backdrop closes the sheet on a tap; the sheet is bottom-aligned and
    // takes 85% of the height.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)).clickable(onClick = close), contentAlignment = Alignment.BottomCenter) {
        Surface(
            Modifier.fillMaxWidth().fillMaxHeight(0.85f).clickable(enabled = false) {},
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        ) {
            // Navigation-bar padding keeps the tabs and pages clear of the system bar.
            Column(Modifier.navigationBarsPadding()) {
                Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("播放记录", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    IconButton(onClick = close) { Icon(Icons.Filled.Close, "关闭") }
                }
                // The selected tab follows the pager's current page, so swiping and tapping agree;
                // a tab tap animates the pager to that tab's index.
                TabRow(selectedTabIndex = pagerState.currentPage) {
                    HistoryTab.entries.forEachIndexed { index, tab ->
                        Tab(selected = pagerState.currentPage == index, onClick = { scope.launch { pagerState.animateScrollToPage(index) } }, text = { Text(tab.title) })
                    }
                }
                // Every page is built by HistoryPagerContent from the same tabs, states and
                // callbacks, and receives the pager scope and the page index to choose what to
                // draw.
                HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                    HistoryPagerContent(
                        HistoryTab.entries, items.value as List<PlaybackHistoryItem>, onSelect,
                        StateSetterLambda(items, 16), content, userId, scope, onSignIn, signedIn, favorites, openedList,
                    )(this, page)
                }
            }
        }
    }
}

/** Overlay of the app scaffold that slides in and out vertically. */
internal fun appScaffoldOverlay(
    visibleState: MutableTransitionState<Boolean>,
    model: AudioPlayerService,
    content: Function2<*, *, *>,
    navController: NavHostController,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
): @Composable () -> Unit = {
    val view = LocalView.current
    val onApplied = remember(view) { DialogWindowSetup(view, 1) as () -> Unit }
    SideEffect(onApplied)
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = Modifier.fillMaxSize(),
        enter = slideInVertically(
            animationSpec = tween(durationMillis = 320),
            initialOffsetY = remember { { fullHeight: Int -> fullHeight } }
        ),
        exit = slideOutVertically(
            animationSpec = tween(durationMillis = 280),
            targetOffsetY = remember { { fullHeight: Int -> fullHeight } }
        )
    ) {
        // Composed only while visibleState is visible or its animation is running. It slides in
        // over 320 ms and out over 280 ms, both by its full height. The DialogWindowSetup above runs
        // after every successful recomposition of the overlay, even when this content is hidden.
        PlaybackHistorySheet(model, content, navController, firstState, secondState)
    }
}
