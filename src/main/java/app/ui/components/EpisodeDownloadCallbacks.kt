package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import app.playback2.EpisodeDownloadItem
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata

/**
 * The dialogs and the login hand-over of [rememberEpisodeDownloadAction]: the confirmation
 * ([target]), the removal ([metadata]) and the failure ([item]) dialogs, and the target held while
 * the user signs in ([pendingTarget]).
 */
class EpisodeDownloadCallbacks : ViewModel() {
    val target: MutableState<EpisodeDownloadTarget?> = mutableStateOf(null)
    val metadata: MutableState<OfflineEpisodeMetadata?> = mutableStateOf(null)
    val item: MutableState<EpisodeDownloadItem?> = mutableStateOf(null)
    var pendingTarget: EpisodeDownloadTarget? = null

    /** Episodes whose downloads this action started; only their failures are reported. */
    val knownKeys = mutableSetOf<String>()

    /** The failure last reported per episode, so one failure is reported once. */
    val notifiedStates = mutableMapOf<String, EpisodeDownloadItem>()

    /**
     * A tap on the menu action: a downloaded episode asks to be removed; otherwise the download
     * starts at once when its files exist or the user chose not to be asked, and else asks first
     * (the generation it needs uses the quota).
     */
    fun select(
        target: EpisodeDownloadTarget,
        hasResources: (EpisodeDownloadTarget) -> Boolean,
        skipConfirmation: Boolean,
        performDownload: (EpisodeDownloadTarget) -> Unit,
    ) {
        val downloaded = findDownloadMetadata(target, OfflineEpisodeService.episodesFlow.value)
        when {
            downloaded != null -> metadata.value = downloaded
            skipConfirmation || hasResources(target) -> performDownload(target)
            else -> this.target.value = target
        }
    }

    /** Starts the download; a signed-out user is sent to login and the target is held for the return. */
    fun download(
        target: EpisodeDownloadTarget,
        isSignedIn: Boolean,
        userId: String?,
        hasResources: (EpisodeDownloadTarget) -> Boolean,
        startDownload: (EpisodeDownloadTarget, String?, () -> Unit) -> Boolean,
        navController: NavHostController,
        onDownloadFinished: () -> Unit,
    ) {
        if (!isSignedIn || userId.isNullOrBlank()) {
            pendingTarget = target
            navController.navigate("login")
            return
        }
        // The user id lets the download generate the Chinese audio when no files exist yet.
        if (startDownload(target, userId.takeUnless { hasResources(target) }, onDownloadFinished)) {
            knownKeys += target.episode.uuid
            notifiedStates.remove(target.episode.uuid)
        }
    }

    /** On resume after login, the held target is downloaded once; the resumed flag gates the start notice. */
    fun onLifecycleEvent(
        event: Lifecycle.Event,
        showAuthDialog: MutableState<Boolean>,
        isSignedIn: Boolean,
        downloadAction: (EpisodeDownloadTarget) -> Unit,
        requestDialogDismiss: MutableState<Boolean>,
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                requestDialogDismiss.value = true
                val pending = pendingTarget
                pendingTarget = null
                if (pending != null && isSignedIn) {
                    showAuthDialog.value = false
                    downloadAction(pending)
                }
            }
            Lifecycle.Event.ON_PAUSE -> requestDialogDismiss.value = false
            else -> Unit
        }
    }

    /** Reports a new failure of a download this action started: quota failures navigate, others open the failure dialog. */
    suspend fun refresh(
        navController: NavHostController,
        downloadStates: Map<String, EpisodeDownloadItem>,
        showAuthDialog: MutableState<Boolean>,
    ) {
        QuotaExceededEffect.watchFailures(this, navController, mutableStateOf(!showAuthDialog.value), mutableStateOf(downloadStates))
    }

    fun dismissConfirmation() {
        target.value = null
    }

    fun dismissRemoval() {
        metadata.value = null
    }

    fun dismissItemDialog() {
        item.value = null
    }
}
