/*
 * Loads paid plans and picks a tier. A preset tier is kept when it is available and listed;
 * otherwise the first listed tier, or FREE, is set. Then the quota may be refreshed.
 */
package app.ui.subscription

import androidx.compose.runtime.MutableState
import app.playback2.SubscriptionRepository

/**
 * 订阅页加载：拉取付费档位，预设档位不可用时选定默认档位，需要时刷新配额。
 */
class PlanTierLoader(
    private val persist: Boolean,
    private val userKey: String?,
    private val planKeyFromSubscriptionConfig: String?,
    private val tierTarget: MutableState<PlanTier>
) {
    suspend fun load() {
        val plans = SubscriptionRepository.fetchPlans()
        // When no plans come back, tierTarget keeps its current value.
        if (plans.isNotEmpty()) {
            val tiers = plans.mapNotNull { it.key.toPlanType() }
                .filter { it.isPlanAvailable() && it != PlanTier.FREE }
                .distinct()
            val preset = planKeyFromSubscriptionConfig?.toPlanTypeFromLower()
            // 预设档位可用且在列表中时保留当前值
            when {
                preset != null && preset.isPlanAvailable() && tiers.contains(preset) -> Unit
                else -> tierTarget.value = tiers.firstOrNull() ?: PlanTier.FREE
            }
        }
        // This refresh runs after tier selection, whether or not any plans came back.
        if (persist && userKey != null) {
            SubscriptionRepository.refreshQuota(userKey)
        }
    }
}
