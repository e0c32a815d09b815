@file:JvmName("DurationFormatter")

package app.ui.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.components.UpdateDialogButtons
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import com.alderel.AIPodcast.data.models.UpdateDialogPayload

/**
 * The app-update popup. Its texts come from the decision's dialog payload (or, without one, from
 * the version name and changelog). A forced update can't be dismissed: no cancel button, and
 * tapping outside does nothing.
 */
@Composable
fun UpdateDialog(
    decision: AppUpdateDecision,
    onDismiss: () -> Unit,
    onConfirmUpdate: () -> Unit,
) {
    val payload = decision.dialog ?: UpdateDialogPayload(
        title = "发现新版本 ${decision.latestVersionName}",
        message = decision.changelog.orEmpty(),
        cancelText = "稍后再说",
        force = decision.forceUpgrade,
    )
    val force = payload.force || decision.forceUpgrade
    AlertDialog(
        onDismissRequest = { if (!force) onDismiss() },
        confirmButton = { UpdateDialogButtons(onConfirmUpdate, payload, 1).invoke(currentComposer, 0) },
        dismissButton = if (force) null else {
            { UpdateDialogButtons(onDismiss, payload, 0).invoke(currentComposer, 0) }
        },
        title = { Text(payload.title) },
        text = { Text(payload.message) },
    )
}
