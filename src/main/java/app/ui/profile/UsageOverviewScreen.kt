/*
 * Shows the usage overview for the current account. It collects the login, user id, subscription
 * and quota flows, refreshes the quota when login or user changes, and passes the values to
 * SectionContent under a top bar whose back action pops the stack.
 */
package app.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.playback2.SubscriptionRepository
import app.account.AppStores
import app.ui.SectionContent
import app.ui.remainingFreeHours
import kotlin.math.roundToInt

@Composable
fun UsageOverviewScreen(
    navController: NavHostController
) {
    val loggedIn by AppStores.isLoggedIn.collectAsState()
    val userId by AppStores.userId.collectAsState()
    val sub by SubscriptionRepository.subscription.collectAsState()
    val quota by SubscriptionRepository.quota.collectAsState()

    // Restarts whenever loggedIn or userId changes. Nothing is fetched while logged out or without
    // a user id, and the subscription is only read here, not refreshed.
    LaunchedEffect(loggedIn, userId) {
        if (loggedIn) {
            userId?.let { id -> SubscriptionRepository.refreshQuota(id) }
        }
    }

    // Listening hours fall back to 2 while quota or its remainingFreeHours is null; otherwise they
    // are rounded, so 1.5 shows as 2.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
        topBar = {
            ProfilePageTopBar(
                UsageOverviewBars.titleLambda, UsageOverviewBars.iconLambda,
                onBack = {
                    navController.popBackStack()
                }
            )
        },
        content = { paddingValues ->
            SectionContent(
                listeningHours = quota?.remainingFreeHours?.roundToInt() ?: 2,
                subscription = sub,
                loggedIn = loggedIn,
                quota = quota,
                modifier = Modifier.padding(paddingValues)
            )
        }
    )
}
