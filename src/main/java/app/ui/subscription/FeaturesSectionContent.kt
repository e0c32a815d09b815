/*
 * Builds the feature rows shown inside the subscription card's column, and chooses their content
 * by the plan tier. For FREE, the first row's title and label come from a positive freeUserLimit
 * in quotaUsage. Its subtitle adds this month's remaining count only when the viewed account is
 * the signed-in free user. Every other tier looks up its entry in plans through parsePlanType to
 * show that plan's quota hours. In those tiers the first row is selected and wired to
 * onSubscribeClick. The callbacks are only passed on to FeatureRow, and nothing is stored.
 */
package app.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.QuotaUsage
import com.alderel.AIPodcast.data.models.WeChatPlanInfo

/**
 * 功能列表内容区块
 */
@Composable
internal fun ColumnScope.FeaturesSectionContent(
    plan: PlanTier,
    quotaUsage: QuotaUsage?,
    isPartialTranslatable: Boolean,
    isPremium: Boolean,
    currentUserId: String?,
    accountId: String?,
    onUpgradeClick: () -> Unit,
    plans: List<WeChatPlanInfo>,
    onSubscribeClick: () -> Unit
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        when (plan) {
            PlanTier.FREE -> {
                // 每月{1}次中文音频和字幕生成
                val freeQuotaLimit = quotaUsage?.freeUserLimit?.takeIf { it > 0 }
                val title1 =
                    if (freeQuotaLimit != null) "每月${freeQuotaLimit}次中文音频和字幕生成"
                    else "每月1次中文音频和字幕生成"

                // The count is added only if all of these hold: the plan is partially
                // translatable, the user is not premium, currentUserId is non-blank and equals
                // accountId, and quotaUsage exists with a userType containing "FREE". Every other
                // path yields the plain "可翻译部分播客".
                val subtitle1 = if (isPartialTranslatable && !isPremium) {
                    // 当前账号为免费用户时显示本月剩余次数
                    if (currentUserId != null && currentUserId.isNotBlank() && accountId == currentUserId && quotaUsage != null && quotaUsage.userType.contains("FREE")) {
                        // 使用免费用户的总量（优先使用总量，没有则使用限制值）
                        val quotaLimit = if (quotaUsage.totalQuota > 0) quotaUsage.totalQuota else (quotaUsage.freeUserLimit ?: 0)
                        // A limit of zero, meaning no total and no free limit, drops the count
                        // instead of showing "剩余0次".
                        if (quotaLimit > 0) {
                            // The remaining count is clamped into the limit's range. With a limit
                            // of 5, a remainingQuota of 7 shows 5 and a remainingQuota of -2 shows
                            // 0.
                            val remaining = quotaUsage.remainingQuota.coerceIn(0, quotaLimit)
                            "可翻译部分播客，本月剩余${remaining}次"
                        } else {
                            "可翻译部分播客"
                        }
                    } else {
                        "可翻译部分播客"
                    }
                } else {
                    "可翻译部分播客"
                }
                val label1 = if (freeQuotaLimit != null) "${freeQuotaLimit}次" else "1次"
                
                FeatureRow(
                    icon = Icons.Outlined.Timer,
                    title = title1,
                    subtitle = subtitle1,
                    label = label1
                )

                // The "去收听" action text is passed only for non-premium users, and its callback is
                // onUpgradeClick.
                FeatureRow(
                    icon = Icons.Outlined.AutoAwesome,
                    title = "首页免费内容随心听",
                    subtitle = "收听首页免费标识内容中文音频，不消耗次数",
                    description = if (!isPremium) "去收听" else null,
                    onDismiss = onUpgradeClick
                )

                FeatureRow(
                    icon = Icons.Outlined.Headphones,
                    title = "基础功能使用",
                    subtitle = "收听原文，收藏播客，节目名称翻译，简介翻译"
                )
            }

            else -> {
                // {套餐配额}小时中文音频和字幕生成
                val quotaLimit1 = plans.firstOrNull { parsePlanType(it.key) == plan }?.quotaHours
                // quotaLimit1 is null when no plan's key parses to this tier or that plan has no
                // quotaHours. Zero or negative hours also take the generic title.
                val title1 = when {
                    quotaLimit1 != null && quotaLimit1 > 0 -> "${quotaLimit1}小时中文音频和字幕生成"
                    else -> "中文音频生成时长配额"  // 没有获取到配额时的 fallback
                }
                
                // The label is null rather than a fallback string when the hours are unknown.
                val label1 = if (quotaLimit1 != null && quotaLimit1 > 0) {
                    "${quotaLimit1}小时"
                } else {
                    null
                }
                
                // Within the paid branch, only this row is marked selected and given a click
                // handler.
                FeatureRow(
                    icon = Icons.Outlined.Timer,
                    title = title1,
                    subtitle = "可翻译任选播客",
                    label = label1,
                    selected = true,
                    onClick = onSubscribeClick,
                )

                FeatureRow(
                    icon = Icons.Outlined.AutoAwesome,
                    title = "首页免费内容随心听",
                    subtitle = "收听首页免费标识内容中文音频，不消耗时长"
                )

                FeatureRow(
                    icon = Icons.Outlined.WorkspacePremium,
                    title = "全球顶级翻译模型与语音模型",
                    subtitle = "国际权威评测排名第1，翻译准确，声音自然"
                )
                FeatureRow(
                    icon = Icons.Outlined.Translate,
                    title = "双语字幕",
                    subtitle = "针对英日韩翻译专门调优"
                )
                FeatureRow(
                    icon = Icons.Outlined.RecordVoiceOver,
                    title = "享受声音克隆专区内容",
                    subtitle = "听熟悉的主播声音讲中文"
                )
            }
        }
    }
}
