/*
 * Shows the page reached once this cycle's generation quota is spent. It reads the user id, quota
 * and subscription flows and asks the repository to refresh the quota when a user id is known. It
 * renders the cycle dates and the usage from whatever the flows hold at that moment. Until data
 * arrives, the dates read "—" and the usage line is left out. The button opens the subscription
 * page with the Max tier preselected.
 */
package app.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.AppStores
import app.login.slotContent
import app.playback2.SubscriptionRepository
import app.ui.profile.ProfilePageTopBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The quota-exceeded page (route `quota-exceeded`): this cycle's generation quota is used up; it
 * shows the cycle and the usage, and leads to the subscription page.
 */
@Composable
fun QuotaExceededScreen(navController: NavHostController) {
    val userId by AppStores.userId.collectAsState()
    val quota by SubscriptionRepository.quota.collectAsState()
    val subscription by SubscriptionRepository.subscription.collectAsState()
    // Keyed on userId, so the refresh runs again when the signed-in user changes. A null id skips
    // it, and the page shows whatever quota the repository already holds.
    LaunchedEffect(userId) { userId?.let { SubscriptionRepository.refreshQuota(it) } }
    // Remembered, so one formatter is built when the screen enters composition and reused by every
    // recomposition.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
    // A null or non-positive time renders as "—". A positive epoch-milliseconds value is formatted
    // as yyyy-MM-dd in the device's default time zone.
    val format = { t: Long? -> t?.takeIf { it > 0 }?.let { dateFormat.format(Date(it)) } ?: "—" }
    Scaffold(topBar = { ProfilePageTopBar({ Text("额度已用完") }, ComposableSingletons.headerLambda as @Composable () -> Unit) { navController.popBackStack() } }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("本周期的中文音频和字幕生成额度已用完", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            SubscriptionFeatureCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("当前周期", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text("开始日期：${format(subscription?.cycleStartTime)}")
                    Text("结束日期：${format(subscription?.cycleEndTime)}")
                    // A time plan counts hours (as the usage page and quota card show it); the free plan counts generations.
                    quota?.let { q ->
                        val total = q.totalTimeSeconds
                        // totalTimeSeconds picks the unit. When it is set, the plan is timed: used
                        // (null counts as 0) and total go through hoursText. When it is null, the
                        // count fields are shown instead, e.g. "已用 3 / 5 次".
                        Text(if (total != null) "已用 ${hoursText(q.usedTimeSeconds ?: 0)} / ${hoursText(total)}" else "已用 ${q.usedQuota} / ${q.totalQuota} 次")
                    }
                }
            }
            // The tier argument is the lower-case enum name because SubscriptionScreen resolves it
            // with toPlanTypeFromLower.
            Button(onClick = { navController.navigate("subscription?tier=max") }, modifier = Modifier.fillMaxWidth(), content = slotContent(ComposableSingletons.footerLambda))
        }
    }
}

/** Seconds as the quota card writes them: "9小时50分", "10小时", "45分钟". */
private fun hoursText(seconds: Int): String {
    // Negative input is clamped to 0, so it reads "0分钟".
    val s = seconds.coerceAtLeast(0)
    // These are the minutes left over after whole hours, e.g. 35400 s: 35400 % 3600 = 3000, and
    // 3000 / 60 = 50.
    val minutes = s % 3600 / 60
    // Below an hour only whole minutes show, rounded down, so 59 s gives "0分钟". From an hour up,
    // 35400 s gives "9小时50分" and 36000 s gives "10小时", since zero minutes are dropped.
    return if (s < 3600) "${s / 60}分钟" else if (minutes > 0) "${s / 3600}小时${minutes}分" else "${s / 3600}小时"
}
