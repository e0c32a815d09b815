/*
 * Holds three effect bodies for the download and quota screens. The first turns a new download
 * failure into navigation or a stored item, the second clears a flag when its conditions hold, and
 * the third leaves the quota screen when the subscription changes. Each body reads its State
 * values once per call.
 */
package app.ui.components

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import com.alderel.AIPodcast.data.models.SubscriptionData

internal object QuotaExceededEffect {
    suspend fun watchFailures(
        enterExit: EpisodeDownloadCallbacks,
        navController: NavHostController,
        enabled: State<Boolean>,
        downloads: State<Map<String, EpisodeDownloadItem>>,
    ) {
        if (!enabled.value) return
        downloads.value.forEach { (episodeUuid, item) ->
            if (episodeUuid !in enterExit.knownKeys) return@forEach
            if (item.phase != DownloadStatus.Failed) return@forEach
            // notifiedStates keeps the last failed item handled for each episode, so the same item
            // is acted on only once; a different failed item for that uuid is handled again.
            if (enterExit.notifiedStates[episodeUuid] == item) return@forEach
            enterExit.notifiedStates[episodeUuid] = item
            // Shared playback failures are recorded but not surfaced; keep looking at the next entry.
            if (item.isSharedPlaybackFailure) return@forEach

            // A required upgrade takes precedence over the time quota, and any other failure is
            // stored in enterExit.item.
            when {
                item.requiresUpgrade -> {
                    navController.navigate("subscription?tier=max") { launchSingleTop = true }
                }
                item.isTimeQuotaExceeded -> {
                    navController.navigate("quota-exceeded") { launchSingleTop = true }
                }
                else -> {
                    enterExit.item.value = item
                }
            }
            // This return exits the whole function, so each call handles at most one failure and
            // the rest wait for a later call.
            return
        }
    }

    suspend fun closeWhenIdle(
        flagState: State<Boolean>,
        owner: State<Boolean>,
        subscriptionState: State<Boolean>,
        target: MutableState<Boolean>,
    ) {
        if (!flagState.value && owner.value && !subscriptionState.value) {
            target.value = false
        }
    }

    suspend fun popOnSubscriptionChange(
        mode: MutableState<String?>,
        cycleEnd: MutableState<Long?>,
        navController: NavHostController,
        subscriptionState: State<SubscriptionData?>,
    ) {
        val subscription = subscriptionState.value
        val userType = subscription?.userType?.uppercase()
        val cycleEndTime = subscription?.cycleEndTime
        val savedMode = mode.value
        val savedCycleEnd = cycleEnd.value

        if (savedMode != null && userType != null) {
            val userTypeChanged = userType != savedMode
            // A cycle-end change counts only when both the old and the new time are known; saved
            // mode "FREE" with userType "PRO" still pops even when both times are null.
            val cycleEndChanged = cycleEndTime != null && savedCycleEnd != null && cycleEndTime != savedCycleEnd
            if (userTypeChanged || cycleEndChanged) {
                Log.d("QuotaExceeded", "✅ 检测到订阅变化，自动关闭额度用完页")
                Log.d("QuotaExceeded", "   userType: $savedMode -> $userType")
                Log.d("QuotaExceeded", "   cycleEnd: $savedCycleEnd -> $cycleEndTime")
                navController.popBackStack()
            }
        }
    }
}
