/*
 * Builds the purchase page. It reads the login, subscription, quota, plan and payment flows, and
 * starts on the route's tier or on PRO. Whenever the login changes it fetches the subscription and
 * loads the plans. One MutableState holds the selected tier and is shared by the plan loader, the
 * tier cards, the features card and the subscribe action. A second state, ordering, is handed to
 * the subscribe action and read by the button as "processing". Payment outcomes are passed to
 * PaymentSyncTask each time paymentState changes.
 */
package app.ui.subscription

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.AppStores
import app.login.PaymentSyncTask
import app.payment.PaymentDialogs
import app.playback2.SubscriptionRepository
import app.ui.components.LazyIcons
import app.ui.profile.ProfilePageTopBar
import com.alderel.AIPodcast.data.models.QuotaUsage
import com.alderel.AIPodcast.data.models.WeChatPlanInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Declared at file level, so the top bar receives the same lambda instance on every recomposition.
 */
private val backIcon: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }

/**
 * The subscription page (route `subscription?tier=`): the paid tiers with the server's WeChat Pay
 * plans, the selected tier's features and the button that places its WeChat Pay order. [tier]
 * preselects a tier ("max", "ultra"…); the plan loader keeps it when the server sells it.
 */
@Composable
fun SubscriptionScreen(navController: NavHostController, tier: String?) {
    val isLoggedIn by AppStores.isLoggedIn.collectAsState()
    val userId by AppStores.userId.collectAsState()
    val subscription by SubscriptionRepository.subscription.collectAsState()
    val quota by SubscriptionRepository.quota.collectAsState()
    val plansState = SubscriptionRepository.plans.collectAsState()
    val paymentState = PaymentDialogs.paymentState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Set from the route argument when the screen enters composition. A missing or unknown name
    // falls back to PRO, e.g. "max" gives MAX and "gold" gives PRO.
    val selectedPlan = remember { mutableStateOf(tier?.toPlanTypeFromLower() ?: PlanTier.PRO) }
    // While true, the subscribe button is disabled and shows a spinner with "处理中...".
    val ordering = remember { mutableStateOf(false) }

    // Reruns whenever the login flag or the user id changes. For a known user the subscription is
    // fetched first and the plans are loaded after it. When signed out, only the plan load runs.
    LaunchedEffect(isLoggedIn, userId) {
        userId?.let { SubscriptionRepository.fetchSubscription(it) }
        PlanTierLoader(isLoggedIn, userId, tier, selectedPlan).load()
    }
    // A payment outcome (or WeChat failing to open) is reported and the member data refreshed.
    LaunchedEffect(paymentState.value) { PaymentSyncTask(userId, context, paymentState)(this) }

    // Premium needs an "active" status and a cycle end still in the future. A missing end counts
    // as 0, which makes it expired.
    val isPremium = subscription?.status == "active" && (subscription?.cycleEndTime ?: 0L) > System.currentTimeMillis()
    // If a premium user's plan key matches no tier, the result is null and no card is marked
    // current. A non-premium user counts as FREE, which is never listed, so no card is marked
    // either.
    val currentTier = if (isPremium) subscription?.plan?.toPlanType() else PlanTier.FREE
    // Receives the state holders themselves rather than their current values.
    val onSubscribe = SubscribeButtonAction(isLoggedIn, navController, userId, scope, selectedPlan, plansState, ordering, context)

    Scaffold(topBar = { ProfilePageTopBar({ Text("会员订阅") }, backIcon) { navController.popBackStack() } }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Only paid tiers are offered. isCurrent is true only when the selected tier equals
            // the user's tier, and then the button is disabled.
            SubscriptionOptionsSection(PlanTier.values().filter { it.isPlanAvailable() }, selectedPlan.value, { selectedPlan.value = it }, currentTier == selectedPlan.value, ordering.value, onSubscribe)
            // The upgrade callback pops back to the "home" route, keeping home itself on the
            // stack.
            FeaturesSection(selectedPlan.value, plansState.value, quota, true, isPremium, userId ?: "", quota?.let { userId } ?: "", { navController.popBackStack("home", false) }, onSubscribe)
        }
    }
}

/**
 * The tier cards and the subscribe button. [isCurrent]: the selected tier is the user's own;
 * [processing]: an order is being placed (the button shows a spinner). The button's label names
 * the tier, or says it can't be bought yet when the server has no plan for it.
 */
@Composable
fun SubscriptionOptionsSection(options: List<PlanTier>, selected: PlanTier, onSelect: (PlanTier) -> Unit, isCurrent: Boolean, processing: Boolean, onSubscribe: () -> Unit) {
    // Collected here as well as in the screen, so prices and the button label follow updates to
    // the plan list.
    val plans by SubscriptionRepository.plans.collectAsState()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { option ->
            val plan = findPlanInfo(option, plans)
            // priceFen is shown divided by 100 as yuan, e.g. 3000 fen for 30 days gives "¥30/30天".
            // A server desc is appended after " · ". A tier with no server plan reads "暂不可购".
            val description = plan?.let { "¥${it.priceFen / 100}/${it.durationDays}天" + (it.desc?.let { d -> " · $d" } ?: "") } ?: "暂不可购"
            // The current-tier badge can appear only on the selected card, and only when that card
            // is the user's own tier.
            PlanOptionCard(option.label, description, option == selected, isCurrent && option == selected, Modifier.fillMaxWidth()) { onSelect(option) }
        }
        val plan = findPlanInfo(selected, plans)
        // Disabled when the selected tier has no server plan, while an order is in progress, or
        // when the tier is already the user's.
        Button(onClick = onSubscribe, enabled = plan != null && !processing && !isCurrent, modifier = Modifier.fillMaxWidth()) {
            if (processing) {
                CircularProgressIndicator(Modifier.size(20.dp), Color.White, 2.dp)
                Spacer(Modifier.width(8.dp))
            }
            // The label checks processing first, then a missing plan, then falls back to the
            // upgrade text.
            val label = if (processing) "处理中..." else if (plan == null) {
                // Ordinals 3 and 4 are MAX and ULTRA in PlanTier's declaration order, so
                // reordering that enum changes which tiers get these labels.
                when (selected.ordinal) {
                    3 -> "Max 敬请期待"
                    4 -> "Ultra 敬请期待"
                    else -> selected.label + " 暂不可购"
                }
            } else "升级到 " + selected.label
            Text(label, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** One tier's card: its name and price; the user's current tier says so. */
@Composable
fun PlanOptionCard(title: String, description: String, selected: Boolean, isCurrent: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // Clicks reach onClick on every card, including the user's current tier.
    SubscriptionPlanCardSurface(selected, !isCurrent, MaterialTheme.colorScheme.primary, modifier.clickable(onClick = onClick)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (isCurrent) Text("当前套餐", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
        }
    }
}

/** The features card of [plan] (FeaturesSectionContent in the feature card). */
@Composable
fun FeaturesSection(plan: PlanTier, plans: List<WeChatPlanInfo>, quotaUsage: QuotaUsage?, isPartialTranslatable: Boolean, isPremium: Boolean, currentUserId: String, accountId: String, onUpgradeClick: () -> Unit, onSubscribeClick: () -> Unit) {
    SubscriptionFeatureCard(Modifier.fillMaxWidth()) {
        // The argument order differs from this function's own parameters: plans is passed after
        // onUpgradeClick.
        FeaturesSectionContent(plan, quotaUsage, isPartialTranslatable, isPremium, currentUserId, accountId, onUpgradeClick, plans, onSubscribeClick)
    }
}

/**
 * One feature: icon, title and subtitle, an optional [label] at the end; [description] is a link
 * under the text that runs [onDismiss]; a [selected] row is tinted and runs [onClick].
 */
@Composable
fun FeatureRow(icon: ImageVector, title: String, subtitle: String, modifier: Modifier = Modifier, label: String? = null, selected: Boolean = false, onClick: (() -> Unit)? = null, description: String? = null, onDismiss: (() -> Unit)? = null) {
    val tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    // The row is clickable only when onClick is given. selected only changes the tint; it does not
    // make the row clickable.
    Row(modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
            SubscriptionFeatureDescription(subtitle, null)
            // The link runs onDismiss if one is set. Without it the link still shows, but tapping
            // it does nothing.
            if (description != null) TextButton(onClick = { onDismiss?.invoke() }) { Text(description) }
        }
        // The label uses the same tint as the icon, so it turns primary when the row is selected.
        if (label != null) Text(label, color = tint, fontWeight = FontWeight.SemiBold)
    }
}
