package app.ui.subscription

import com.alderel.AIPodcast.data.models.WeChatPlanInfo

/**
 * The subscription tiers in their display order (the ordinals are read by the subscribe button:
 * 3 = MAX, 4 = ULTRA). label is the name shown to the user.
 */
enum class PlanTier(val label: String) {
    FREE("免费版"),
    PRO("Pro"),
    PRO_PLUS("Pro+"),
    MAX("Max"),
    ULTRA("Ultra"),
}

/**
 * Tier of a server plan key such as "pro_plus_monthly" or "ultra": the first tier name the key
 * contains, checked as ultra, max, pro_plus, pro, free (case-insensitive). null when none matches.
 */
fun String.toPlanType(): PlanTier? {
    val key = lowercase()
    return when {
        key.contains("ultra") -> PlanTier.ULTRA
        key.contains("max") -> PlanTier.MAX
        key.contains("pro_plus") || key.contains("proplus") || key.contains("pro+") -> PlanTier.PRO_PLUS
        key.contains("pro") -> PlanTier.PRO
        key.contains("free") -> PlanTier.FREE
        else -> null
    }
}

fun parsePlanType(key: String): PlanTier? = key.toPlanType()

/** Tier named by a route argument such as "max" or "pro_plus" (the enum name in lower case). */
fun String.toPlanTypeFromLower(): PlanTier? = PlanTier.values().firstOrNull { it.name.lowercase() == trim().lowercase() }

/** Only the paid tiers can be bought. */
fun PlanTier.isPlanAvailable(): Boolean = this != PlanTier.FREE

/** The first server plan whose key names this tier. */
fun findPlanInfo(tier: PlanTier, plans: List<WeChatPlanInfo>): WeChatPlanInfo? = plans.firstOrNull { parsePlanType(it.key) == tier }
