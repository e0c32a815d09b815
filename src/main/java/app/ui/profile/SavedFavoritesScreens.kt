/*
 * Builds the favorites screens: a two-page pager of saved episodes and playlists, a single
 * playlist's episode list, and the shared pieces both use (episode row, playlist cover, empty,
 * loading and error views). Both pager pages read one SavedFavoritesUiState collected from
 * SavedPlaylistManager.playlistState and put their list inside FavoritesListFrame, which chooses
 * between a spinner, an empty message and a LazyColumn, and shows an error bar whose retry reruns
 * the page's refresh. The detail screen instead keeps its own episode, loading and error states
 * and fills them through loadPlaylistEpisodes. Removal, rename and delete actions run as
 * coroutines in a composition scope and report their outcome with a Toast.
 */
package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.AppStores
import app.playback2.PlaybackSource
import app.podcast.repository.SavedEpisodesRepository
import app.ui.components.CardMoreButton
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle
import app.ui.components.NavigationTopAppBar
import app.ui.components.StableAsyncImage
import app.ui.components.miniPlayerSafeArea
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.SavedEpisode
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Pieces of the favorites screens that other files (Kotlin and Java) call. */
object SavedFavoritesScreens {
    /**
     * One saved episode: cover, episode and podcast name. A tap plays it; the more menu removes it.
     * [isSelected] marks the row whose removal is running: its menu item reads "处理中..." and is off.
     */
    @JvmStatic
    @Composable
    fun SavedEpisodeItem(episode: SavedEpisode, isSelected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
        // The open flag is remembered per row. Every path that closes it (dismiss or item click)
        // sets it back to false before anything else runs.
        val menuExpanded = remember { mutableStateOf(false) }
        // Tapping anywhere on the row except the more button runs onClick. The padding comes after
        // clickable, so the padded area is also tappable.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping comes before drawing, so the cropped 56dp cover keeps its 8dp rounded
            // corners. It has no content description.
            StableAsyncImage(episode.imageUrl, null, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), ContentScale.Crop)
            // weight(1f) gives the text column the width left after the cover and the more button,
            // so long names wrap or ellipsize instead of pushing the button off screen.
            Column(Modifier.weight(1f)) {
                Text(episode.episodeName, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold), maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(episode.podcastName, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
            // The Box anchors the DropdownMenu to the more button, so the menu opens at the button
            // rather than at the row's start.
            Box {
                CardMoreButton(onClick = { menuExpanded.value = true })
                // Dismissing the menu (outside tap or back) only closes it. Nothing is removed.
                DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                    // The single entry closes the menu first and then calls onLongClick. While
                    // isSelected is true the entry is disabled, so the same row cannot start a
                    // second removal.
                    DropdownMenuItem(
                        text = { Text(if (isSelected) "处理中..." else "移除") },
                        onClick = { menuExpanded.value = false; onLongClick() },
                        enabled = !isSelected,
                    )
                }
            }
        }
    }

    /**
     * Fills all the space it is given and centres the message inside 32dp of padding.
     */
    @JvmStatic
    @Composable
    fun EmptyState(message: String) {
        Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
            Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }

    /**
     * This full-size spinner replaces the list area. FavoritesListFrame uses it only when the list
     * is empty and a load is running.
     */
    @JvmStatic
    @Composable
    fun LoadingState() {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }

    /**
     * The error bar sits above the content instead of replacing it, so items loaded before a
     * failure stay visible. Its button just calls onRetry.
     */
    @JvmStatic
    @Composable
    fun ErrorInline(message: String, onRetry: () -> Unit) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = onRetry) { Text("重试") }
        }
    }

    /** A playlist's cover: its newest episode's image, or a music icon while it is empty. */
    @JvmStatic
    @JvmName("PlaylistContent")
    @Composable
    fun PlaylistContent(playlist: PlaylistWithEpisodes, size: Dp) {
        // The clip comes before the background, so the surfaceVariant fill follows the 10dp
        // corners. The cover image and the fallback icon share the same box.
        Box(
            Modifier.size(size).clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The newest saved episode wins. For example, with episodes saved at 100 and 250, the
            // cover is the one saved at 250. An empty list gives null, and so does a newest
            // episode without an imageUrl, even if older episodes have images; both cases fall
            // through to the music icon.
            val cover = playlist.episodes.maxByOrNull { it.savedAt }?.imageUrl
            if (cover != null) {
                StableAsyncImage(cover, null, Modifier.fillMaxSize(), ContentScale.Crop)
            } else {
                Icon(Icons.Filled.LibraryMusic, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** A saved episode as the player takes it. */
fun SavedEpisode.toTopEpisode(): TopEpisode = TopEpisode(
    uuid = taddyEpisodeId ?: guid ?: buildSavedKey(this),
    name = episodeName,
    description = episodeDescription,
    audioUrl = episodeUrl,
    imageUrl = imageUrl,
    podcastName = podcastName,
    podcastUuid = taddyPodcastId.orEmpty(),
    podcastImageUrl = imageUrl,
    guid = guid,
    podcastRssUrl = podcastRssUrl,
)

/** The server knows a saved episode by its podcast and episode names, whichever list holds it. */
fun buildSavedKey(episode: SavedEpisode): String = "${episode.podcastName}\n${episode.episodeName}"

/** Loads the episodes of the playlist [listId] of [userId] into [episodeListState]. */
suspend fun loadPlaylistEpisodes(
    repository: SavedEpisodesRepository,
    errorMessageState: MutableState<String?>,
    episodeListState: MutableState<List<SavedEpisode>>,
    listId: String?,
    isLoadingState: MutableState<Boolean>,
    userId: String,
) {
    // Raising the flag first lets FavoritesListFrame-style views show progress while the request
    // suspends.
    isLoadingState.value = true
    // A null listId is sent as an empty string. On success the list is replaced (a null result
    // becomes empty) and any earlier error is cleared. On failure the previous list stays and only
    // the message changes, falling back to 加载失败 when the exception has none.
    repository.fetchPlaylistEpisodes(listId.orEmpty(), userId)
        .onSuccess { episodeListState.value = it.orEmpty(); errorMessageState.value = null }
        .onFailure { errorMessageState.value = it.message ?: "加载失败" }
    // The flag is lowered after either branch, so a failed load does not leave a spinner running.
    isLoadingState.value = false
}

/** Removes a saved episode from every list (the saved page's row menu); the playlists reload. */
class SavedEpisodeActionHandler(
    private val userId: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val episode: SavedEpisode,
    private val selectedIdState: MutableState<String?>,
) : () -> Unit {
    /**
     * Each call launches a new coroutine in the given scope and returns at once. If that scope is
     * cancelled, the removal stops with it.
     */
    override fun invoke() {
        scope.launch {
            // The key is the same podcast-and-episode string the saved page uses as each row's
            // LazyColumn key. Setting it before the request marks this episode as busy while the
            // request is pending.
            selectedIdState.value = buildSavedKey(episode)
            // Suspends until the manager returns. The outcome is read from the returned Result.
            val result = SavedPlaylistManager.removeSavedEpisode(userId, episode)
            // Cleared after success and after failure alike, which re-enables the row's menu
            // entry.
            selectedIdState.value = null
            // The Toast shows the failure's message, or 移除失败 when that message is null, or 已移除 on
            // success.
            Toast.makeText(context, result.exceptionOrNull()?.let { it.message ?: "移除失败" } ?: "已移除", Toast.LENGTH_SHORT).show()
        }
    }
}

/** The playlist detail's row menu: removes the episode from the list [authToken] and reloads it. */
fun createEpisodeRowActions(
    userId: String,
    context: Context,
    scope: CoroutineScope,
    episode: SavedEpisode,
    repository: SavedEpisodesRepository,
    authToken: String?,
    selectedKeyState: MutableState<String?>,
    errorMessageState: MutableState<String?>,
    isLoadingState: MutableState<Boolean>,
    episodeListState: MutableState<List<SavedEpisode>>,
): () -> Unit = {
    scope.launch {
        // Each invocation of the returned lambda launches one removal in the scope, so the menu
        // click returns immediately. The lambda also receives the detail screen's key, error, list
        // and loading states.
        removeSavedEpisodeLambda(episode, repository, userId, authToken, selectedKeyState, context, errorMessageState, episodeListState, isLoadingState)
    }
}

/** Reloads the playlists of [key] (the user id); kinds 0 and 1 are the saved and playlists pages. */
class SavedListAction(private val key: String, private val scope: CoroutineScope, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // A blank key skips the reload entirely. Otherwise every call launches its own fetch, even
        // if an earlier one is still running.
        if (key.isNotBlank()) scope.launch { SavedPlaylistManager.fetchPlaylists(key) }
    }
}

/**
 * Declaration order is page order: index 0 is the saved-episodes page and index 1 the playlists
 * page. Both the pager's page count and the tab row come from entries, so adding an entry adds a
 * page.
 */
enum class PagerTab(val title: String) { SAVED("单集"), PLAYLISTS("播放列表") }

/**
 * The sign-in prompt shown in place of the favorites when no user is signed in.
 */
@Composable
fun FavoritesSignInRequiredView(modifier: Modifier, onSignInClick: () -> Unit) {
    // The caller's modifier sets the column's size. Vertical centring has an effect only if that
    // modifier gives the column more height than its content needs.
    Column(modifier.padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("登录后查看你的收藏", style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onSignInClick) { Text("去登录") }
    }
}

/** Pull-to-refresh around a page's list, its empty state and its error. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FavoritesListFrame(
    uiState: SavedFavoritesUiState,
    isEmpty: Boolean,
    emptyText: String,
    onRefresh: () -> Unit,
    withMiniPlayerInset: Boolean,
    content: LazyListScope.() -> Unit,
) {
    // The refresh indicator follows uiState.isLoading, so it also shows for loads that were not
    // started by a pull, such as the initial fetch.
    PullToRefreshBox(isRefreshing = uiState.isLoading, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        // Modifier on its own adds nothing, so without the inset the column simply fills the box.
        Column(Modifier.fillMaxSize().then(if (withMiniPlayerInset) Modifier.miniPlayerSafeArea() else Modifier)) {
            // Shown above whatever follows, even a full list. Its retry runs the same onRefresh as
            // pulling down.
            uiState.errorMessage?.let { SavedFavoritesScreens.ErrorInline(it, onRefresh) }
            when {
                // The order of cases matters. Empty and loading gives the spinner; empty and idle
                // gives the empty text (with the error bar above it after a failed load); any
                // items at all give the list, even during a refresh.
                isEmpty && uiState.isLoading -> SavedFavoritesScreens.LoadingState()
                isEmpty -> SavedFavoritesScreens.EmptyState(emptyText)
                else -> LazyColumn(Modifier.fillMaxSize(), content = content)
            }
        }
    }
}

/** The saved episodes of all lists, newest first; [onEpisodeAction] plays one (TopEpisode, PlaybackSource). */
@Composable
fun SavedEpisodesPage(uiState: SavedFavoritesUiState, onEpisodeAction: Function2<*, *, *>, onRefresh: () -> Unit, withMiniPlayerInset: Boolean = true) {
    // Keyed on uiState, so the deduplicated list is rebuilt only when a new state arrives, not on
    // every recomposition.
    val episodes = remember(uiState) { uiState.distinctEpisodes() }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null, meaning no episode is being removed. Remembered at page level so it survives
    // rows scrolling out of view.
    val removingKey = remember { mutableStateOf<String?>(null) }
    // loadedUserId can be null before any load, and orEmpty turns it into a blank id for the row
    // actions.
    val row = SavedEpisodeItemContent(episodes, onEpisodeAction, uiState.loadedUserId.orEmpty(), context, scope, uiState, removingKey)
    FavoritesListFrame(uiState, episodes.isEmpty(), "还没有收藏的单集", onRefresh, withMiniPlayerInset) {
        // Item keys are buildSavedKey strings, and LazyColumn requires keys to be unique within
        // one list.
        items(episodes.size, key = { buildSavedKey(episodes[it]) }) { index -> with(row) { invoke(index) } }
    }
}

/** The user's playlists; rows open a list, and where [deletable] their menu renames or deletes it. */
@Composable
fun SavedPlaylistsPage(
    uiState: SavedFavoritesUiState,
    onItemClick: (PlaylistWithEpisodes) -> Unit,
    onRefresh: () -> Unit,
    onRename: (PlaylistWithEpisodes) -> Unit,
    onDelete: (PlaylistWithEpisodes) -> Unit,
    deletable: Boolean = true,
    withMiniPlayerInset: Boolean = true,
) {
    val playlists = uiState.playlists
    // row is a plain function of the item scope and an index, built once per composition of the
    // page.
    val row = PlaylistListItem(playlists, deletable, onItemClick, uiState, onRename, onDelete)
    FavoritesListFrame(uiState, playlists.isEmpty(), "还没有播放列表", onRefresh, withMiniPlayerInset) {
        // Keyed by listId, so a row keeps its state when playlists are added, removed or
        // reordered. LazyColumn needs these ids to be unique.
        items(playlists.size, key = { playlists[it].list.listId }) { index -> row(this, index) }
    }
}

/**
 * The top bar shared by the list and detail screens, with a back button and the surface colour as
 * background.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FavoritesTopBar(title: String, onBack: () -> Unit) {
    // The back button only calls onBack. The list screen passes popBackStack and the detail screen
    // passes its own callback.
    NavigationTopAppBar(
        title = { NavigationBarTitle(title) },
        navigationIcon = { IconButton(onClick = onBack) { Icon(LazyIcons.getIcon(), "返回") } },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
    )
}

/**
 * Route `favorites`: the signed-in user's saved episodes and playlists on two pager pages, with the
 * rename and delete dialogs of a playlist. [content] plays an episode.
 */
@Composable
fun SavedPlaylistsScreen(navController: NavHostController, content: (TopEpisode, PlaybackSource) -> Unit) {
    // Sign-in and user id come from separate flows, and the fetch below needs both.
    val isSignedIn by AppStores.isLoggedIn.collectAsState()
    val userId = AppStores.userId.collectAsState().value.orEmpty()
    // The State object itself is handed down, not its value, so SavedPlaylistsScreenContent reads
    // the current value where it is used.
    val uiState = SavedPlaylistManager.playlistState.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The page count comes from PagerTab, so there are two pages.
    val pagerState = rememberPagerState { PagerTab.entries.size }
    // Dialog state: rename uses pendingRenameList, newName and showRenameDialog; delete uses
    // pendingDeleteList and showDeleteDialog. All of it is handed to SavedPlaylistsScreenContent.
    val pendingRenameList = remember { mutableStateOf<PlaylistWithEpisodes?>(null) }
    val newName = remember { mutableStateOf("") }
    val showRenameDialog = remember { mutableStateOf(false) }
    val pendingDeleteList = remember { mutableStateOf<PlaylistWithEpisodes?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Re-runs when sign-in or the user id changes, so signing in or switching account reloads.
    // When signed out or with a blank id nothing is fetched and the previous state stays.
    LaunchedEffect(isSignedIn, userId) {
        if (isSignedIn && userId.isNotBlank()) SavedPlaylistManager.fetchPlaylists(userId)
    }
    // Back pops this destination off the navigation stack.
    Scaffold(topBar = { FavoritesTopBar("我的收藏") { navController.popBackStack() } }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Tabs appear only when signed in. The content below is composed either way and
            // receives isSignedIn.
            if (isSignedIn) {
                // The selected tab follows the pager's current page, so swiping moves the
                // indicator. A tab tap animates the pager in the screen's scope.
                TabRow(selectedTabIndex = pagerState.currentPage) {
                    PagerTab.entries.forEachIndexed { index, tab ->
                        Tab(selected = pagerState.currentPage == index, onClick = { scope.launch { pagerState.animateScrollToPage(index) } }, text = { Text(tab.title) })
                    }
                }
            }
            // SavedPlaylistsScreenContent returns a function of PaddingValues. It is called at
            // once with zero padding because the Scaffold padding is already applied to this
            // column.
            SavedPlaylistsScreenContent(
                isSignedIn, navController, pagerState, PagerTab.entries, content, userId, scope, uiState,
                pendingRenameList, newName, showRenameDialog, pendingDeleteList, showDeleteDialog, context,
            )(androidx.compose.foundation.layout.PaddingValues())
        }
    }
}

/**
 * Route `favorites/{listId}?name=`: the episodes of one playlist; a tap plays one, the row menu
 * removes it from this list.
 */
@Composable
fun SavedPlaylistDetailScreen(listId: String, playlistName: String, content: (TopEpisode, PlaybackSource) -> Unit, onBack: () -> Unit) {
    // Unlike the list screen, the user id here stays nullable and is checked with isNullOrBlank.
    val isLoggedIn by AppStores.isLoggedIn.collectAsState()
    val userId = AppStores.userId.collectAsState().value
    // One repository per screen instance, remembered so reloads and removals share it.
    val repository = remember { SavedEpisodesRepository() }
    val episodes = remember { mutableStateOf<List<SavedEpisode>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val removingKey = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Reloads when the user or the list changes. With a null or blank user nothing loads and the
    // list stays empty.
    LaunchedEffect(userId, listId) {
        if (!userId.isNullOrBlank()) loadPlaylistEpisodes(repository, errorMessage, episodes, listId, isLoading, userId)
    }
    // Finds the episode by podcast and episode name (the same pair buildSavedKey joins) and takes
    // the first match. If nothing matches, nothing plays. Playback is reported as
    // PlaybackSource.UNKNOWN.
    val onItemClick: (String, String) -> Unit = { podcastName, episodeName ->
        episodes.value.firstOrNull { it.podcastName == podcastName && it.episodeName == episodeName }
            ?.let { content(it.toTopEpisode(), PlaybackSource.UNKNOWN) }
    }
    // A blank playlist name gives the title 收藏列表.
    Scaffold(topBar = { FavoritesTopBar(playlistName.ifBlank { "收藏列表" }, onBack) }) { padding ->
        SavedPlaylistDetailContent(
            padding, isLoggedIn, userId, episodes, onItemClick, LocalContext.current, repository, scope,
            listId, isLoading, removingKey, errorMessage,
        )
    }
}

/**
 * Titles of the playlists screen's two dialogs. SavedPlaylistsScreenContent names the first one's
 * states pendingDelete/showDeleteDialog, but it renames (its text is the new name), and the
 * second one's pendingShare/showShareDialog, but it deletes.
 */
object ButtonHelper {
    val deleteDialogTitle: @Composable () -> Unit = { Text("重命名播放列表") }
    val shareDialogTitle: @Composable () -> Unit = { Text("删除播放列表") }
}

object ProfileComposables {
    /**
     * Typed as a RowScope lambda so it fits a button's content slot directly.
     */
    val confirmLabel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("确定") }
}

/** The delete dialog's confirm button: deletes the playlist in [pendingShare], then closes. */
class ShareConfirmButton(
    private val userId: String,
    private val scope: CoroutineScope,
    private val context: Context,
    private val pendingShare: MutableState<PlaylistWithEpisodes?>,
    private val showShareDialog: MutableState<Boolean>,
) {
    /**
     * invoke is composable, so an instance is called like a composable function.
     */
    @Composable
    operator fun invoke() {
        // The list id is read from pendingShare when the button is tapped, not when it is
        // composed.
        TextButton(onClick = {
            val listId = pendingShare.value?.list?.listId
            if (userId.isNotBlank() && !listId.isNullOrBlank()) {
                // The dialog closes at once without waiting for the deletion. The Toast appears
                // when the request returns.
                scope.launch {
                    val error = SavedPlaylistManager.deletePlaylist(userId, listId).exceptionOrNull()
                    // The Toast shows the failure's message, or 删除失败 when that message is null, or
                    // 已删除 on success.
                    Toast.makeText(context, error?.let { it.message ?: "删除失败" } ?: "已删除", Toast.LENGTH_SHORT).show()
                }
            }
            showShareDialog.value = false
        }) { Text("删除", color = Color.Red) }
    }
}
