/*
 * Displays the episodes of one saved playlist. It chooses between a login prompt, a loading
 * indicator, the episode list and an empty message, and appends an inline error below whichever is
 * shown. All state lives in MutableState holders owned by the caller. Those holders are passed on
 * to SavedEpisodeItemContent2 and loadPlaylistEpisodes, so list, selection, loading and error
 * changes made there are reflected here. Retrying clears the error and then starts
 * loadPlaylistEpisodes in the caller-supplied coroutine scope.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.podcast.repository.SavedEpisodesRepository
import app.ui.profile.SavedFavoritesScreens.EmptyState
import app.ui.profile.SavedFavoritesScreens.ErrorInline
import app.ui.profile.SavedFavoritesScreens.LoadingState
import com.alderel.AIPodcast.data.models.SavedEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.components.miniPlayerSafeArea

/**
 * 播放列表详情页内容区域
 */
@Composable
fun SavedPlaylistDetailContent(
    paddingValues: PaddingValues,
    isLoggedIn: Boolean,
    userId: String?,
    playlists: MutableState<List<SavedEpisode>>,
    onItemClick: (String, String) -> Unit,
    context: Context,
    repository: SavedEpisodesRepository,
    navigation: CoroutineScope,
    playlistId: String,
    isLoading: MutableState<Boolean>,
    selectedItem: MutableState<String?>,
    errorMessage: MutableState<String?>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(paddingValues)
            .then(
                if (isLoggedIn) {
                    // The mini-player inset is applied only to logged-in users; otherwise the
                    // empty Modifier leaves the chain unchanged.
                    Modifier.miniPlayerSafeArea()
                } else {
                    Modifier
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null or blank userId shows the login prompt, and no load or list is attempted.
        if (userId.isNullOrBlank()) {
            // 显示空列表（未登录）
            EmptyState(message = "请登录后查看该播放列表")
        } else {
            // Loading wins over the list, so existing episodes are hidden while isLoading is true.
            if (isLoading.value) {
                LoadingState()
            } else {
                if (playlists.value.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
                    ) {
                        // Each row is keyed by buildSavedKey, and each builds its own
                        // SavedEpisodeItemContent2. That object gets the whole list plus every
                        // shared state holder, and playlistId is passed as its authToken
                        // parameter.
                        items(playlists.value.size, key = { buildSavedKey(playlists.value[it]) }) { index ->
                            with(SavedEpisodeItemContent2(
                                episodes = playlists.value,
                                onEpisodeSelect = onItemClick,
                                userId = userId,
                                context = context,
                                scope = navigation,
                                repository = repository,
                                authToken = playlistId,
                                episodeListState = playlists,
                                selectedKeyState = selectedItem,
                                errorMessageState = errorMessage,
                                isLoadingState = isLoading
                            )) { EpisodeContent(index) }
                        }
                    }
                } else {
                    // Reached only for a logged-in user once loading has finished and the list is
                    // empty.
                    EmptyState(message = "列表为空")
                }
            }
        }

        // 错误提示
        errorMessage.value?.let { message ->
            ErrorInline(message) {
                // The message is cleared first, so the inline error disappears as soon as retry is
                // tapped.
                errorMessage.value = null
                // The non-blank check lets userId be passed on as String. The load runs in the
                // scope supplied by the caller, not in one tied to this composition.
                if (!userId.isNullOrBlank()) navigation.launch {
                    // The same state holders are passed in, so the load can update the list,
                    // loading flag and error message that this screen reads.
                    loadPlaylistEpisodes(repository, errorMessage, playlists, playlistId, isLoading, userId)
                }
            }
        }
    }
}
