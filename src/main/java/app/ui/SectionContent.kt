package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.login.QuotaInfoCard
import com.alderel.AIPodcast.data.models.QuotaUsage
import com.alderel.AIPodcast.data.models.SubscriptionData

/**
 * Body of the usage page (OfflineDownloadsScreenUpdate variant 2): signed out, a sign-in hint; signed in, the quota
 * card, the plan counting as active while its status is "active" and its cycle ends after now.
 * [listeningHours] (the free hours left, 2 until a quota arrives) is what the page hands over; the card shows the quota itself.
 */
@Composable
fun SectionContent(
    listeningHours: Int,
    subscription: SubscriptionData?,
    loggedIn: Boolean,
    quota: QuotaUsage?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).padding(horizontal = 20.dp).padding(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (!loggedIn) {
            Text("登录后可查看会员额度与使用记录", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        } else {
            val isActive = subscription?.status == "active" && (subscription.cycleEndTime ?: 0L) > System.currentTimeMillis()
            QuotaInfoCard(isActive, quota, subscription?.cycleEndTime)
        }
    }
}

/**
 * The more menu of a saved episode (OfflineDownloadsScreenUpdate variant 1): one "移除" item, disabled while [disabled];
 * a tap closes the menu and runs [onRemove].
 */
fun SectionContent(disabled: Boolean, onRemove: () -> Unit, menuExpanded: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(text = { Text("移除") }, onClick = { menuExpanded.value = false; onRemove() }, enabled = !disabled)
}

/** The free listening time left, in hours; null while the quota carries no time. */
val QuotaUsage.remainingFreeHours: Double?
    get() = remainingTimeSeconds?.let { it / 3600.0 }
