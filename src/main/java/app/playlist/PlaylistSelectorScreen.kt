/*
 * Builds the page that puts the now-playing episode into a signed-in user's playlists.
 * playlistSelectorScreen turns the current episode and user id into args, owns the state holders,
 * reloads the lists whenever args change, and hands the holders to PlaylistSelectorContent for the
 * body. The new-playlist dialog goes through NewPlaylistAction and createPlaylist, then ticks the
 * new list and reloads. Saving runs launchSyncSavedEpisodes, then syncSavedEpisodes, then
 * applyPlaylistSelection: only the difference between the ticked set and the original set is sent,
 * and on success the ticked set becomes the new original.
 */
package app.playlist

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.AppStores
import app.login.clipRounded
import app.ui.components.StableAsyncImage
import androidx.compose.foundation.layout.size
import app.nowplaying.NowPlayingStore
import app.podcast.repository.SavedEpisodesRepository
import app.ui.ActionContent2
import app.ui.SegmentActionLambda
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle
import com.alderel.AIPodcast.data.models.Playlist
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The "收藏到..." page the playback screen opens from its bookmark and more menu: the now-playing
 * episode, the signed-in user's playlists to tick, a new-playlist dialog, and the button that saves
 * the changed ticks ([onDismiss] closes it).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun playlistSelectorScreen(onDismiss: () -> Unit, navController: NavHostController, modifier: Modifier? = null) {
    // This is null while nothing is playing. With no episode or no user, args is null and the page
    // shows only "请先登录".
    val episode = NowPlayingStore.state.collectAsState().value?.episode
    val userId = AppStores.userId.collectAsState().value
    // Rebuilt only when the user id or the episode changes. A null or blank id gives null. An
    // empty podcastUuid is passed as null, and a null podcastName as an empty string.
    val args = remember(userId, episode) {
        if (userId.isNullOrBlank() || episode == null) null
        else PlaylistSelectorArgs(userId, episode, episode.podcastName.orEmpty(), episode.podcastImageUrl, episode.podcastRssUrl, episode.podcastUuid.ifEmpty { null })
    }
    // The scope is tied to this composition, so saves, creation and reloads launched from it are
    // cancelled when the page leaves the screen.
    val scope = rememberCoroutineScope()
    val repository = remember { SavedEpisodesRepository() }
    // These holders are remembered with no keys, so they keep their values when args change.
    // isLoading starts true so the spinner shows before the first load finishes.
    val showNewPlaylist = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(true) }
    val selected = remember { mutableStateOf<Set<String>>(emptySet()) }
    val playlists = remember { mutableStateOf<List<PlaylistWithEpisodes>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The lists that held the episode when the page opened; saving sends only the difference.
    val original = remember { mutableStateOf<Set<String>>(emptySet()) }
    // The effect restarts whenever args changes, and the run for the old value is cancelled. With
    // null args, loading stops and "请先登录" is shown. Otherwise loadPlaylistAction gets the holders
    // for the playlists, the selected and original ids, the error and the loading flag.
    LaunchedEffect(args) {
        if (args == null) {
            isLoading.value = false
            errorMessage.value = "请先登录"
        } else {
            loadPlaylistAction(repository, args.userId, args, playlists, selected, original, errorMessage, isLoading)
        }
    }
    // The content is rebuilt on each pass with flag = selected != original, compared as sets, so
    // ticking a list back to how it started returns the flag to false. The last holder passed is
    // original, which the content receives as its submitState.
    Scaffold(
        modifier ?: Modifier,
        topBar = {
            TopAppBar(
                title = { NavigationBarTitle("收藏到...") },
                navigationIcon = { IconButton(onClick = onDismiss) { Icon(LazyIcons.getIcon(), "返回") } },
            )
        },
        content = PlaylistSelectorContent(
            args, selected.value != original.value, onDismiss, scope, repository, showNewPlaylist, isSaving, isLoading,
            selected, playlists, errorMessage, original,
        ) as @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit,
    )
    // The dialog shows only while the toggle is set and args exist; both closing and success clear
    // the toggle.
    if (showNewPlaylist.value && args != null) {
        NewPlaylistDialog(args.userId, scope, repository, { showNewPlaylist.value = false }) { listId ->
            // The new list is ticked and the list reloaded; the other ticks stay as they are.
            showNewPlaylist.value = false
            // Adding to a Set, so an id that is already ticked leaves the selection unchanged.
            selected.value = selected.value + listId
            // A failed fetch keeps the old list, and a null result becomes an empty list. This
            // reload leaves the original set alone, so the new list counts as a change to save.
            scope.launch { repository.fetchPlaylistDetail(args.userId).onSuccess { playlists.value = it.orEmpty() } }
        }
    }
}

/**
 * A dialog for naming a new list. Its holders are typed Any? to match NewPlaylistAction. While a
 * list is being created, the outside tap is ignored and both buttons are disabled. Confirm also
 * needs a name that is not blank after trimming, so "  " keeps it off.
 */
@Composable
private fun NewPlaylistDialog(userId: String, scope: CoroutineScope, repository: SavedEpisodesRepository, onDismiss: () -> Unit, onCreated: (String) -> Unit) {
    val name = remember { mutableStateOf<Any?>("") }
    val error = remember { mutableStateOf<Any?>(null) }
    val creating = remember { mutableStateOf<Any?>(false) }
    AlertDialog(
        onDismissRequest = { if (creating.value != true) onDismiss() },
        title = { Text("新建播放列表", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // The error text shows under the field only while the error holder is non-null;
                // NewPlaylistAction clears it on each confirm.
                OutlinedTextField(name.value as String, { name.value = it }, singleLine = true, placeholder = { Text("请输入标题") })
                (error.value as String?)?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = remember(scope, userId, repository) { NewPlaylistAction(scope, name, error, creating, userId, onCreated, repository) },
                enabled = (name.value as String).trim().isNotEmpty() && creating.value != true,
            ) {
                @Suppress("UNCHECKED_CAST")
                ActionContent2(1, creating as MutableState<Boolean>, Unit)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = creating.value != true) { Text("取消") } },
    )
}

/** Label of the "new playlist" button. */
@Composable
fun NewPlaylistButtonContent() {
    Icon(Icons.Default.Add, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(text = "新建播放列表")
}

/**
 * The episode being saved, above the playlists. Its row is the one of app.common.coroutines
 * ContentLambda kind 6, drawn here while that class waits on another screen's part.
 */
@Composable
fun EpisodeSummaryCard(args: PlaylistSelectorArgs) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Uses the episode's image and falls back to the podcast image when the episode has
            // none. The image is 64dp with rounded corners.
            StableAsyncImage(args.episode.imageUrl ?: args.podcastImageUrl, null, clipRounded(Modifier.size(64.dp), 12f))
            Spacer(Modifier.width(16.dp))
            // Weight 1 gives the text column the width the image leaves, so a long title wraps to
            // two lines and the podcast name is cut to one.
            Column(Modifier.weight(1f)) {
                Text(args.episode.name, style = MaterialTheme.typography.titleSmall, maxLines = 2)
                Text(args.podcastName, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
        }
    }
}

/** One playlist to tick: name, episode count, and a tick that shows whether the episode goes in it. */
@Composable
fun playlistRow(list: Playlist, episodeCount: Int, selected: Boolean, onClick: () -> Unit) {
    // The whole row is the click target. A ticked row takes the primary container colour and an
    // unticked one surfaceVariant, with a matching filled or outlined icon.
    Surface(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(list.listName, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
                // Shows the count passed in, so 5 gives "5 个单集".
                Text("$episodeCount 个单集", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Icon(
                if (selected) Icons.Filled.CheckCircle else Icons.Outlined.Circle,
                contentDescription = if (selected) "已选择" else "未选择",
                tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** A row of the selector's list: ticks or unticks [item] in the set of ids held by [selectedState]. */
@Composable
fun PlaylistRow(item: Any?, selectedState: MutableState<*>) {
    // Each list item must be a PlaylistWithEpisodes, or this cast throws.
    val playlist = item as PlaylistWithEpisodes
    // The action is remembered per playlist value, so a reload that replaces this row's playlist
    // rebuilds it.
    val onClick = remember(playlist) { SegmentActionLambda(1, selectedState, playlist) as () -> Unit }
    // The row is ticked when the selected set contains this list's id. The set is read on every
    // pass, so a toggle updates the tick.
    playlistRow(playlist.list, playlist.episodes.size, (selectedState.value as Set<*>).contains(playlist.list.listId), onClick)
}

/**
 * Keys a row by its list id, so a row keeps its identity when the lists are reloaded or reordered.
 */
fun playlistItemKey(item: Any?): Any = (item as PlaylistWithEpisodes).list.listId

/**
 * Saves [args]' episode into the lists ticked since the page opened and takes it out of those
 * unticked; [onSuccess] runs when every call succeeded, else [onError] gets the first failure.
 */
suspend fun applyPlaylistSelection(
    repository: SavedEpisodesRepository,
    args: PlaylistSelectorArgs,
    selected: Set<String>,
    original: Set<String>,
    onSaving: (Boolean) -> Unit,
    onSuccess: () -> Unit,
    onError: (String?) -> Unit,
) {
    // Saving is set and any old error cleared before the first call, so the saving row shows for
    // the whole run.
    onSaving(true)
    onError(null)
    // Calls run one after another, adds first, and every call is made even after one fails. For
    // example, original {A, B} and selected {B, C} send one add for C and one removal for A, and B
    // is left alone.
    val added = (selected - original).map { repository.addEpisodeToPlaylist(args.userId, it, args.episode) }
    val removed = (original - selected).map {
        // A removal names the list id together with the user, the podcast name and the episode
        // name, not an episode object.
        repository.removeSavedEpisode(RemoveSavedEpisodeRequest(args.userId, args.podcastName, args.episode.name, it))
    }
    // Takes the first failure, with adds checked before removals. A failure is only reported;
    // calls that succeeded are not undone.
    val failure = (added + removed).firstNotNullOfOrNull { it.exceptionOrNull() }
    // Saving is cleared before either callback runs.
    onSaving(false)
    // A failure with no message is reported as "保存失败".
    if (failure == null) onSuccess() else onError(failure.message ?: "保存失败")
}

/** The new-playlist dialog's confirm: creates the list named by [nameState] and hands its id to [onCreated]. */
class NewPlaylistAction(
    private val scope: CoroutineScope,
    private val nameState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val creatingState: MutableState<Any?>,
    private val userId: String,
    private val onCreated: (String) -> Unit,
    private val repository: SavedEpisodesRepository,
) : () -> Unit {
    /**
     * Trims the name, so "  Jazz " becomes "Jazz", and clears the old error at once. It then
     * creates the list on the screen's scope. The creating flag is set inside createPlaylist, so
     * it turns on only once the coroutine starts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val name = (nameState.value as String).trim()
        errorState.value = null
        scope.launch {
            createPlaylist(repository, userId, name, creatingState as MutableState<Boolean>, { onCreated(it.listId) },
                nameState as MutableState<String>, errorState as MutableState<String?>)
        }
    }
}

/** Launches [syncSavedEpisodes] on [scope] (for SubmitActionLambda, which is Java). */
@Suppress("UNCHECKED_CAST")
fun launchSyncSavedEpisodes(
    scope: CoroutineScope,
    repository: SavedEpisodesRepository,
    args: PlaylistSelectorArgs,
    selectedState: MutableState<*>,
    originalState: MutableState<*>,
    errorState: MutableState<*>,
    onDone: Function0<*>,
    savingState: MutableState<*>,
) {
    // Runs on the given scope. The casts are unchecked, so the holders must hold a Set of ids, a
    // Boolean, and a String or null.
    scope.launch {
        syncSavedEpisodes(repository, args, selectedState as MutableState<Set<String>>, originalState as MutableState<Set<String>>,
            savingState as MutableState<Boolean>, { onDone.invoke() }, errorState as MutableState<String?>)
    }
}

/**
 * Sets the creating flag for the length of the call. On success the name is cleared before
 * onCreated runs. On failure the name stays for another try, and the message, or "创建失败", goes to
 * the error holder. The flag is cleared on both paths.
 */
suspend fun createPlaylist(
    repository: SavedEpisodesRepository,
    userId: String,
    name: String,
    isCreating: MutableState<Boolean>,
    onCreated: (Playlist) -> Unit,
    nameState: MutableState<String>,
    errorState: MutableState<String?>,
) {
    isCreating.value = true
    val result = repository.createPlaylist(userId, name)
    val error = result.exceptionOrNull()
    if (error == null) {
        // This does not throw, since the result carried no exception.
        val playlist = result.getOrThrow()
        nameState.value = ""
        isCreating.value = false
        onCreated(playlist)
    } else {
        errorState.value = error.message ?: "创建失败"
        isCreating.value = false
    }
}

suspend fun syncSavedEpisodes(
    repository: SavedEpisodesRepository,
    args: PlaylistSelectorArgs,
    selectedState: MutableState<Set<String>>,
    originalState: MutableState<Set<String>>,
    savingState: MutableState<Boolean>,
    onDone: () -> Unit,
    errorState: MutableState<String?>,
) {
    // The snapshot is taken before the calls, so ticks changed during the save are not recorded as
    // saved and still differ from the original afterwards. On failure the original set is kept, so
    // the next save sends the whole difference again, including lists that were already added.
    val snapshot = selectedState.value
    applyPlaylistSelection(
        repository,
        args,
        snapshot,
        originalState.value,
        { saving: Boolean -> savingState.value = saving },
        {
            // The baseline moves before onDone, so the flag reads false as soon as the page
            // reacts.
            originalState.value = snapshot
            onDone()
        },
        { message: String? -> errorState.value = message },
    )
}
