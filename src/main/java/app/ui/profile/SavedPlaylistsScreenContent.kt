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
import app.ui.PagerContentLambda
import app.ui.components.DialogContentLambda
import app.ui.components.miniPlayerSafeArea
import app.ui.dialogs.DialogConfirmButton
import app.ui.navigation.NavigationLambda
import app.viewmodel.PlaylistsViewModel
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterial3Api::class
)
/**
 * Dialog visibility lives in MutableStates supplied by the caller, so the caller owns and can
 * reset them.
 */
class SavedPlaylistsScreenContent(
    val isSignedIn: Boolean,
    val navController: NavHostController,
    val pagerState: PagerState,
    val playlists: List<PlaylistWithEpisodes>,
    val onPlaylistAction: (PlaylistWithEpisodes, String) -> Unit,
    val userId: String,
    val viewModel: PlaylistsViewModel,
    val loading: State<Boolean>,
    val pendingDelete: MutableState<PlaylistWithEpisodes?>,
    val pendingRename: MutableState<PlaylistWithEpisodes?>,
    val showDeleteDialog: MutableState<Boolean>,
    val pendingShare: MutableState<PlaylistWithEpisodes?>,
    val showShareDialog: MutableState<Boolean>,
    val context: Context
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Signed-out users see only the sign-in view. The early return means the pager and both
        // dialogs are never composed.
        if (!isSignedIn) {
            FavoritesSignInRequiredView(
                modifier = Modifier.padding(paddingValues).fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface)
                    .miniPlayerSafeArea(),
                onSignInClick = remember(navController) {
                    // Keyed on navController, so the click lambda is rebuilt only when the
                    // controller changes.
                    NavigationLambda(navController, 9)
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
            PagerContentLambda(
                playlists = playlists,
                onPlaylistAction = onPlaylistAction,
                userId = userId,
                viewModel = viewModel,
                navController = navController,
                loading = loading,
                pendingDelete = pendingDelete,
                pendingRename = pendingRename,
                showDeleteDialog = showDeleteDialog,
                pendingShare = pendingShare,
                showShareDialog = showShareDialog
            )(this, page)
        }

        // Both the flag and a pending playlist are required. A true flag with a null pending item
        // shows nothing.
        if (showDeleteDialog.value && pendingDelete.value != null) {
            // Dismissing clears only the flag, so pendingDelete keeps its value. The remember has
            // no keys, so it keeps the first showDeleteDialog state seen at this call site.
            AlertDialog(
                onDismissRequest = remember { { showDeleteDialog.value = false } },
                confirmButton = {
                    DialogConfirmButton(
                        userId,
                        viewModel,
                        context,
                        pendingDelete,
                        pendingRename,
                        showDeleteDialog,
                        2
                    )()
                },
                dismissButton = { DialogContentLambda(showDeleteDialog, 6)() },
                title = ButtonHelper.deleteDialogTitle,
                text = { DialogContentLambda(pendingRename, 7)() }
            )
        }

        // Same rule as the delete dialog: the flag and pendingShare must both be set.
        if (showShareDialog.value && pendingShare.value != null) {
            // Dismissing clears only showShareDialog, so pendingShare stays set. The handler is
            // remembered without keys.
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
