/*
 * Keeps the latest update decision in a StateFlow for observers and records which home popups have
 * already been shown. checkForUpdate detects the channel, asks UpdateRepository for a decision and
 * publishes it. shouldShowPopup and markPopupShown share the "popup_shown_<popupId>" preference
 * key. appContext must be set before checking, or the check returns a failure.
 */
package app.compose.runtime

import android.content.Context

import com.alderel.AIPodcast.data.models.AppUpdateDecision

import app.update.UpdatePreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object UpdateManager {
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    private val repository = UpdateRepository()

    private val decisionState = MutableStateFlow<AppUpdateDecision?>(null)
    val decisionFlow: StateFlow<AppUpdateDecision?> = decisionState.asStateFlow()

    var appContext: Context? = null
    fun markPopupShown(decision: AppUpdateDecision) {
        // Forced upgrades and blank popup ids are never recorded, so a forced popup keeps showing;
        // nothing is written while prefs is null.
        if (decision.forceUpgrade || decision.popupId.isBlank()) return
        UpdatePreferences.prefs?.edit()?.putBoolean("popup_shown_${decision.popupId}", true)?.apply()
    }

    fun shouldShowPopup(decision: AppUpdateDecision?): Boolean {
        if (decision == null) return false
        if (decision.forceUpgrade) return true
        if (!decision.showHomePopup || decision.popupId.isBlank()) return false
        // A missing preferences store reads as not shown.
        val shown = UpdatePreferences.prefs?.getBoolean("popup_shown_${decision.popupId}", false) == true
        return !shown
    }

    suspend fun checkForUpdate(force: Boolean): Result<AppUpdateDecision?> {
        val ctx = appContext ?: return Result.failure(
            IllegalStateException("UpdateManager not initialized")
        )
        val (channel, installer) = ChannelDetector.detectChannel(ctx)
        val result = repository.fetchDecision(channel = channel, installerPackage = installer)
        val decision = result.getOrNull()
        val lastDecision = decisionState.value

        // 请求成功时更新状态：config_version 未变化则保持原状态，强制检查时总是更新
        val shouldUpdateState = result.isSuccess &&
            (force || lastDecision == null || decision?.configVersion != lastDecision.configVersion)
        if (shouldUpdateState) {
            decisionState.value = decision
        }
        return result
    }
}
