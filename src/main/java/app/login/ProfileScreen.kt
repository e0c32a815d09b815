/*
 * Builds the profile tab in Jetpack Compose. ProfileScreen reads login state from AppStores and
 * the subscription, quota and plan flows from SubscriptionRepository, works out membership from
 * them, and lays out a scrolling column of cards and action rows. A change in login state triggers
 * plan loading. When plans arrive, non-members get the first plan whose key contains "ultra"
 * preselected. Each new payment state runs PaymentSyncTask. Logged-in non-members see
 * QuotaInfoCard, which turns a QuotaUsage into a plan name, a remaining figure and a month/day
 * date, and every non-member sees UpgradeCard; all navigation goes through route strings on the
 * passed NavHostController.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import app.prefs.AppPreferences
import app.account.AppStores
import app.discover.ButtonLabelContent
import app.config.ApiEnvironment
import app.payment.PaymentDialogs
import app.playback2.SubscriptionRepository
import app.ui.components.miniPlayerSafeArea
import app.ui.profile.loadPlansSuspend
import app.ui.profile.shareApp
import app.ui.profile.ProfileListItem
import app.ui.profile.UnloggedCardContent
import app.ui.quota.QuotaDialogs
import app.ui.subscription.SubscriptionFeatureCard
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.QuotaUsage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ProfileScreen(
    navController: NavHostController,
    onShowHistory: () -> Unit
) {
    // Reading .value of collectAsState inside composition means any emission from these flows
    // recomposes the whole screen.
    val isLoggedIn = AppStores.isLoggedIn.collectAsState().value
    val userId = AppStores.userId.collectAsState().value
    
    // API环境状态
    val currentEnvironment = remember { 
        // Because of remember this is computed only once while the screen stays composed. A null
        // prefs object, a missing key, or a stored string matching no ApiEnvironment.value all end
        // up as PRODUCTION.
        mutableStateOf(
            AppPreferences.prefs?.getString("api_environment", null)?.let { envValue ->
                ApiEnvironment.values().find { it.value == envValue } ?: ApiEnvironment.PRODUCTION
            } ?: ApiEnvironment.PRODUCTION
        )
    }
    
    // 订阅和配额状态
    val subscriptionData by SubscriptionRepository.subscription.collectAsState()
    val quotaUsage by SubscriptionRepository.quota.collectAsState()
    val plans by SubscriptionRepository.plans.collectAsState()
    
    // 支付状态
    val paymentStateHolder = PaymentDialogs.paymentState.collectAsState()
    // The delegate and the holder point at the same State; the holder object itself, not only its
    // value, is handed to PaymentSyncTask below.
    val paymentState by paymentStateHolder
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    
    // 选中的套餐
    val selectedPlanKey = remember { mutableStateOf<String?>(null) }
    
    // The clock is read on each recomposition and compared with cycleEndTime below. A subscription
    // with status "active" but a null cycleEndTime is treated as 0 and is therefore not a member,
    // and an expiry only takes effect once something else causes a recomposition.
    val currentTimeMillis = System.currentTimeMillis()
    
    // 是否为有效会员（状态为active且未过期）
    val isMember = subscriptionData?.status == "active" && (subscriptionData?.cycleEndTime ?: 0L) > currentTimeMillis
    // This is a case-sensitive substring test, so "ultra_year" matches while "Ultra" does not, and
    // a null plan gives false.
    val isUltra = subscriptionData?.plan?.contains("ultra") == true
    // The same key filter is repeated in the UpgradeCard click handler, so both places choose the
    // same first Ultra plan.
    val ultraPlans = plans.filter { it.key.contains("ultra") }
    
    // 登录状态变化后加载数据
    LaunchedEffect(isLoggedIn, userId) {
        // The mutable selectedPlanKey state is passed in directly. LaunchedEffect cancels a
        // running load and starts a new one whenever isLoggedIn or userId changes.
        loadPlansSuspend(selectedPlanKey, userId, isLoggedIn)
    }
    
    // 会员套餐加载完成后，自动选择第一个Ultra套餐
    LaunchedEffect(isMember, plans) {
        // 只有非会员用户才需要设置默认套餐
        if (!isMember && !isUltra && ultraPlans.isNotEmpty() && selectedPlanKey.value == null) {
            // The effect is keyed only on isMember and plans, and it reads isUltra and ultraPlans
            // as they were when it launched. The null check stops it from replacing a plan the
            // user has already picked.
            selectedPlanKey.value = ultraPlans.firstOrNull()?.let { it.key }
        }
    }
    
    // 支付状态变化后处理
    val currentPaymentState = paymentState
    // A new payment state value cancels the previous coroutine and restarts this one.
    // PaymentSyncTask is built from userId, context and the holder, then invoked with this
    // effect's CoroutineScope.
    LaunchedEffect(currentPaymentState) {
        PaymentSyncTask(userId, context, paymentStateHolder)(this)
    }
    
    // The padding modifiers come after verticalScroll, so they apply inside the scrolled content
    // and move with it rather than staying fixed at the viewport edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 20.dp, bottom = 18.dp)
            .miniPlayerSafeArea(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 用户信息卡片
        if (!isLoggedIn) {
            UnloggedUserCard(onClick = { 
                navController.navigate("login") {
                    // Popping to the start destination and setting launchSingleTop keeps the back
                    // stack at start plus one login entry, however many times the card is tapped.
                    popUpTo(navController.graph.findStartDestination().id)
                    launchSingleTop = true
                }
            })
        }
        
        // 非会员（含过期的会员用户）显示配额卡片
        // 未登录用户不显示配额卡片
        if (!isMember) {
            // Inside this branch isMember is always false, so QuotaInfoCard only ever runs its
            // non-member paths from this call.
            if (isLoggedIn) {
                QuotaInfoCard(isMember, quotaUsage, subscriptionData?.cycleEndTime)
            }
            // Logged-out users also see this card; the click handler below sends them to login
            // instead of the subscription route.
            UpgradeCard(quotaUsage, onClick = {
                when {
                    !isLoggedIn -> {
                        navController.navigate("login") {
                            popUpTo(navController.graph.findStartDestination().id)
                            launchSingleTop = true
                        }
                    }
                    else -> {
                        // 默认选中第一个Ultra套餐
                        selectedPlanKey.value = plans.filter { it.key.contains("ultra") }.firstOrNull()?.key
                        // The selection is reset to the first Ultra key before navigating, which
                        // overrides any earlier pick.
                        navController.navigate("subscription?tier=ultra") {
                            popUpTo(navController.graph.findStartDestination().id)
                            launchSingleTop = true
                        }
                    }
                }
            })
        }
        
        // 快捷入口卡片（三列：历史记录、我的收藏、离线缓存）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each of the three items takes weight(1f), so the row is split into equal thirds
            // regardless of label length.
            QuickActionItem(
                painter = painterResource(R.drawable.ic_sf_clock),
                label = "历史记录",
                onClick = onShowHistory,
                modifier = Modifier.weight(1f)
            )
            QuickActionItem(
                painter = painterResource(R.drawable.ic_sf_star_medium),
                label = "我的收藏",
                onClick = { navController.navigate(MainTab.Favorites.route) },
                modifier = Modifier.weight(1f)
            )
            QuickActionItem(
                painter = painterResource(R.drawable.ic_sf_arrow_down_circle),
                label = "离线缓存",
                onClick = { navController.navigate(MainTab.Download.route) },
                modifier = Modifier.weight(1f)
            )
        }
        
        // 功能列表
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 收听时长只在登录后显示
            if (isLoggedIn) {
                // This row is only composed when logged in; the rows below appear for everyone.
                ProfileActionItem(
                    painter = painterResource(R.drawable.ic_sf_headphones),
                    title = "收听时长",
                    onClick = { navController.navigate("profile/listening-duration") }
                )
            }
            // shareApp receives the scope tied to this composition, so any work it launches there
            // is cancelled when the screen leaves composition.
            ProfileActionItem(
                painter = painterResource(R.drawable.ic_sf_arrowshape_turn_up_forward),
                title = "分享 Bayt",
                onClick = { shareApp(context, coroutineScope) }
            )
            
            // 升级到 Ultra 会员选项（仅已登录用户且会员非Ultra时显示）
            if (isLoggedIn && isMember && !isUltra) {
                // This is the counterpart to UpgradeCard: that card shows for non-members, while
                // this row shows only for active members whose plan lacks "ultra".
                ProfileActionItem(
                    painter = painterResource(R.drawable.ic_sf_sparkles),
                    title = "升级到 Ultra 会员",
                    onClick = { navController.navigate("subscription?tier=ultra") }
                )
            }
            // This row and the next one navigate to the same "profile/contact" route.
            ProfileActionItem(
                painter = painterResource(R.drawable.ic_sf_person_crop_circle),
                title = "联系开发者",
                onClick = { navController.navigate("profile/contact") }
            )
            ProfileActionItem(
                painter = painterResource(R.drawable.ic_sf_rectangle_3_group_bubble),
                title = "加入用户群",
                onClick = { navController.navigate("profile/contact") }
            )
            ProfileActionItem(
                painter = painterResource(R.drawable.ic_sf_gearshape),
                title = "设置",
                onClick = { navController.navigate(MainTab.Settings.route) }
            )
        }
    }
}

/**
 * One shortcut cell: a 24dp icon above a label, with the whole column clickable; the caller sets
 * its width through modifier.
 */
@Composable
fun QuickActionItem(
    painter: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // clickable is placed before padding, so the touch target includes the 12dp vertical padding.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Shows the quota card with a preview state when usageData is null, otherwise plan name, remaining
 * metric and date, and opens the detail dialog when tapped.
 */
@Composable
fun QuotaInfoCard(
    isMember: Boolean, 
    usageData: QuotaUsage?,
    expiresAtMillis: Long?
) {
    // The dialog flag is kept per card instance and only set by the card's click handler.
    val showQuotaDetailDialog = remember { mutableStateOf(false) }
    
    // 无数据时显示预览态
    if (usageData == null) {
        // 预览态：不可点击，仅展示说明
        SubscriptionFeatureCard(modifier = Modifier.fillMaxWidth()) {
            QuotaPreviewContent()
        }
        // The early return skips the dialog block, so no detail dialog can open while data is
        // missing.
        return
    }
    
    // 获取用户类型
    val userType = usageData.userType ?: if (isMember) "member" else "free"
    // Matching is case-insensitive, so "pro_plus" becomes "Pro+ 会员". An unknown type such as
    // "free" falls to else and gives "免费版" for a non-member.
    val planName = when (userType.uppercase()) {
        "PRO" -> "Pro 会员"
        "PRO_PLUS" -> "Pro+ 会员"
        "MAX" -> "Max 会员"
        "ULTRA" -> "Ultra 会员"
        else -> if (isMember) "会员用户" else "免费版"
    }
    
    // Members see remaining seconds as text. For example, 5400 gives "1小时30分", 3600 gives "1小时",
    // 59 gives "0分钟", and a null or negative value gives "0分钟".
    val dynamicMetricTitle = if (isMember) {
        val remaining = usageData.remainingTimeSeconds ?: 0
        when {
            remaining >= 3600 -> {
                val hours = remaining / 3600
                val minutes = (remaining % 3600) / 60
                if (minutes > 0) "${hours}小时${minutes}分" else "${hours}小时"
            }
            else -> "${remaining.coerceAtLeast(0) / 60}分钟"
        }
    } else {
        // If totalQuota is not positive, freeUserLimit is used instead. The remaining count is
        // clamped to [0, total]: total 10 with remainingQuota 12 shows "10", and no usable total
        // shows "--".
        val totalQuota = if (usageData.totalQuota > 0) usageData.totalQuota else usageData.freeUserLimit ?: 0
        val remainingQuota = if (totalQuota > 0) usageData.remainingQuota.coerceIn(0, totalQuota) else 0
        if (totalQuota > 0) remainingQuota.toString() else "--"
    }
    
    val dynamicMetricLabel = if (isMember) "剩余时长" else "本月剩余次数"
    // QuoteCardContent appends the unit directly to the metric, for example "7次"; members get an
    // empty unit.
    val dynamicMetricUnit = if (isMember) "" else "次"
    
    // 计算到期或续费时间（仅显示月和日）
    val expiryInfo = when {
        // A null or non-positive time shows "--". Otherwise the time is formatted as "M月d日" in the
        // device's default time zone, so a March 5 timestamp shows "3月5日".
        expiresAtMillis == null -> "--"
        expiresAtMillis <= 0L -> "--"
        else -> SimpleDateFormat("M月d日", Locale.CHINA).format(Date(expiresAtMillis))
    }
    
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 配额信息卡片
        SubscriptionFeatureCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 显示用户类型信息（简约风格）
            QuoteCardContent(
                isMember = isMember,
                dynamicMetricTitle = dynamicMetricTitle,
                dynamicMetricLabel = dynamicMetricLabel,
                planName = planName,
                dynamicMetricUnit = dynamicMetricUnit,
                timeDisplay = expiryInfo
            ) { showQuotaDetailDialog.value = true }
        }
    }
    
    // 配额详情弹窗
    if (showQuotaDetailDialog.value) {
        // The dialog gets only a dismiss callback and is given no quota data from this card.
        QuotaDialogs.QuotaDetailDialog(
            onDismiss = { showQuotaDetailDialog.value = false }
        )
    }
}

/**
 * A login prompt card; a tap anywhere on it calls onClick.
 */
@Composable
fun UnloggedUserCard(onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        UnloggedCardContent()
    }
}

@Composable
fun UpgradeCard(
    usageData: QuotaUsage?,
    onClick: () -> Unit
) {
    // Takes the first non-null limit in the order pro-plus, max, ultra, pro. Typing the list as
    // Number allows these fields to have different numeric types.
    val freeUserMinutes = listOfNotNull<Number>(
        usageData?.proPlusLimitSeconds,
        usageData?.maxLimitSeconds,
        usageData?.ultraLimitSeconds,
        usageData?.proLimitSeconds
    ).firstOrNull()
    
    val label = if (freeUserMinutes != null) {
        // The value is divided as seconds: 7200 gives "2小时", 5400 gives "1小时" because hours are
        // truncated, and 1800 gives "30分钟". A negative value becomes 0, which gives "0分钟".
        val minutes = freeUserMinutes.toInt().coerceAtLeast(0)
        val prefix = when {
            minutes >= 3600 -> "${minutes / 3600}小时"
            else -> "${minutes / 60}分钟"
        }
        "$prefix" + "中文音频生成" ?: "AI中文生成时长配额"
    } else {
        "AI中文生成时长配额"
    }
    
    SubscriptionFeatureCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        // The subtitle always starts with "月度配额", followed by either the computed duration text or
        // the generic fallback.
        ButtonLabelContent(
            subtitle = "月度配额$label",
            buttonLabel = "升级"
        )
    }
}

/**
 * A pass-through that maps painter and title onto ProfileListItem's icon and title parameters.
 */
@Composable
fun ProfileActionItem(
    painter: Painter,
    title: String,
    onClick: () -> Unit
) {
    ProfileListItem(
        icon = painter,
        title = title,
        onClick = onClick
    )
}

/** The quota card's body: plan name, the remaining quota and the renewal date; a tap opens onClick. */
@Composable
fun QuoteCardContent(
    isMember: Boolean,
    dynamicMetricTitle: String,
    dynamicMetricLabel: String,
    planName: String,
    dynamicMetricUnit: String,
    timeDisplay: String,
    onClick: () -> Unit
) {
    // The whole padded column is the tap target for opening the quota detail dialog.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = planName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = dynamicMetricTitle + dynamicMetricUnit, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(text = dynamicMetricLabel, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(text = timeDisplay, style = MaterialTheme.typography.titleSmall)
                // The same date slot is labelled as an expiry for members and as a reset date for
                // everyone else.
                Text(
                    text = if (isMember) "到期时间" else "额度重置",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/** The quota card while the quota has not loaded yet. */
@Composable
fun QuotaPreviewContent() {
    // Unlike QuoteCardContent this column has no click handler, matching the early return in
    // QuotaInfoCard.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = "本月额度", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(text = "额度信息加载中…", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
