/*
 * Draws the saved playlists screen inside the given content padding. When not signed in it shows
 * only a sign-in prompt and returns; otherwise it shows a horizontal pager whose pages are built
 * by HistoryPagerContent, which receives the same MutableState holders that drive the two dialogs.
 * A delete dialog appears while showDeleteDialog is true and pendingDelete holds a playlist, and a
 * share dialog appears while showShareDialog is true and pendingShare holds one. Both the flag and
 * the target must be set for a dialog to open, and dismissing either dialog clears only its flag.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.ui.HistoryPagerContent
import app.ui.common.ConfirmPlaylistAction
import androidx.compose.material3.TextButton
import app.ui.components.DialogContentLambda
import app.ui.components.miniPlayerSafeArea
import app.ui.podcast.NavigationClickAction
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import kotlinx.coroutines.CoroutineScope

@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterial3Api::class
)
/**
 * Takes everything the screen needs as constructor values, so one instance acts as a composable
 * function of the padding. The state holders are read and written both here and by the pager pages
 * and confirm actions it passes them to.
 */
class SavedPlaylistsScreenContent(
    val isSignedIn: Boolean,
    val navController: NavHostController,
    val pagerState: PagerState,
    val playlists: List<PagerTab>,
    val onPlaylistAction: Function2<*, *, *>,
    val userId: String,
    val viewModel: CoroutineScope,
    val loading: State<SavedFavoritesUiState>,
    val pendingDelete: MutableState<PlaylistWithEpisodes?>,
    val pendingRename: MutableState<String>,
    val showDeleteDialog: MutableState<Boolean>,
    val pendingShare: MutableState<PlaylistWithEpisodes?>,
    val showShareDialog: MutableState<Boolean>,
    val context: Context
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Signed-out users get only the prompt; the return below keeps the pager and both dialogs
        // out of composition.
        if (!isSignedIn) {
            FavoritesSignInRequiredView(
                modifier = Modifier.padding(paddingValues).fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface)
                    .miniPlayerSafeArea(),
                onSignInClick = remember(navController) {
                    // Keying remember on navController keeps the same click action across
                    // recompositions and rebuilds it only when the controller changes.
                    NavigationClickAction(navController, 9)
                }
            )
            return
        }

        // Horizontal pager of playlist pages
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(paddingValues)
        ) { page ->
            HistoryPagerContent(
                tabs = playlists,
                episodeAction = onPlaylistAction,
                key = userId,
                scope = viewModel,
                navController = navController,
                pageState = loading,
                firstUpdateState = pendingDelete,
                secondUpdateState = pendingRename,
                thirdUpdateState = showDeleteDialog,
                firstPairState = pendingShare,
                secondPairState = showShareDialog
            )(this, page)
        }

        // Both conditions are required: a true flag with no pending playlist shows nothing, and so
        // does a pending playlist while the flag is off.
        if (showDeleteDialog.value && pendingDelete.value != null) {
            // userId is passed as the first argument of the confirm button builder. pendingRename
            // supplies the dialog text and is also handed to the confirm action, along with
            // pendingDelete and the flag.
            AlertDialog(
                onDismissRequest = remember { { showDeleteDialog.value = false } },
                confirmButton = {
                    savedPlaylistsConfirmButton(
                        userId,
                        viewModel,
                        context,
                        pendingDelete,
                        pendingRename,
                        showDeleteDialog,
                    )()
                },
                dismissButton = { DialogContentLambda(showDeleteDialog, 6)() },
                title = ButtonHelper.deleteDialogTitle,
                text = { DialogContentLambda(pendingRename, 7)() }
            )
        }

        // Follows the same pattern for sharing. It is checked separately from the delete dialog,
        // so both dialogs are composed at once if both flags and targets are set.
        if (showShareDialog.value && pendingShare.value != null) {
            AlertDialog(
                onDismissRequest = remember { { showShareDialog.value = false } },
                confirmButton = {
                    ShareConfirmButton(userId, viewModel, context, pendingShare, showShareDialog)()
                },
                dismissButton = { DialogContentLambda(showShareDialog, 8)() },
                title = ButtonHelper.shareDialogTitle,
                text = { DialogContentLambda(pendingShare, 9)() }
            )
        }
    }
}

/** Confirm button of the saved playlists dialog. */
internal fun savedPlaylistsConfirmButton(
    playlistName: String,
    repository: CoroutineScope,
    context: Context,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
): @Composable () -> Unit = {
    val onClick = remember(playlistName, repository, context) {
        // The action is remembered with playlistName, repository and context as keys only. The
        // three state holders are captured from the composition that first built it, and passing
        // different holder objects later does not rebuild it.
        ConfirmPlaylistAction(playlistName, repository, firstState, secondState, context, thirdState)
    }
    TextButton(onClick = onClick, content = ProfileComposables.confirmLabel)
}
