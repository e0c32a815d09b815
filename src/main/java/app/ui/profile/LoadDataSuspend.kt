/*
 * Suspend helpers that reload profile data and publish it into shared holders. Overview loading
 * goes straight to the view model, plan loading updates the caller's selection and the
 * subscription repository's flows, and follow loading writes its result into FollowManager's
 * states.
 */
package app.ui.profile

import android.util.Log
import androidx.compose.runtime.MutableState
import app.follow.FollowRepository
import app.follow2.FollowManager
import app.playback2.SubscriptionRepository

suspend fun loadOverviewSuspend(viewModel: ListeningOverviewViewModel, userId: String, force: Boolean) {
    viewModel.fetchOverview(userId, forceRefresh = force)
}

suspend fun loadPlansSuspend(
    planState: MutableState<String?>,
    periodedKey: String?,
    forceRefresh: Boolean
) {
    val plans = SubscriptionRepository.fetchPlans()
    // Fills the selection only when none exists, so a chosen plan is kept; with an empty plan list
    // it stays null.
    if (planState.value == null && plans.isNotEmpty()) {
        planState.value = plans.first().key
    }
    // Without force or a key, every billing flow is reset, including the plans fetched above.
    if (forceRefresh && periodedKey != null) {
        SubscriptionRepository.refreshQuota(periodedKey)
        SubscriptionRepository.fetchSubscription(periodedKey)
    } else {
        // 清空订阅、配额与套餐状态
        SubscriptionRepository.subscriptionFlow.value = null
        SubscriptionRepository.quotaFlow.value = null
        SubscriptionRepository.quotaUserIdFlow.value = null
        SubscriptionRepository.plansFlow.value = emptyList()
    }
}

suspend fun loadFollowsSuspend(
    followRepository: FollowRepository,
    userId: String,
    forceRefresh: Boolean
) {
    val result = followRepository.refreshFollows(userId)
    result.onSuccess { follows ->
        FollowManager.followsState.value = follows.follows
        FollowManager.recentEpisodesState.value = follows.recentEpisodes
        FollowManager.errorState.value = null
        FollowManager.updateFollowedIds(follows.follows)
    }.onFailure { error ->
        FollowManager.errorState.value = error.message ?: "加载关注列表失败"
        Log.e("FollowManager", "加载关注列表失败", error)
    }
    // The user id is recorded whether the refresh succeeded or failed.
    FollowManager.userIdState.value = userId
    // Only a non-forced load clears the removing flag; a forced one leaves it as it was.
    if (!forceRefresh) {
        FollowManager.removingState.value = false
    }
}
