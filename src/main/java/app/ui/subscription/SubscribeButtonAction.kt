package app.ui.subscription

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.WeChatPlanInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubscribeButtonAction(
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val userEmail: String?,
    private val coroutineScope: CoroutineScope,
    private val selectedPlanState: MutableState<PlanTier>,
    private val plansState: State<List<WeChatPlanInfo>>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {

    override operator fun invoke() {
        // Logged-out users go to the login route and no purchase starts.
        if (!isLoggedIn) {
            navController.navigate("login")
            return
        }

        // A null email or no plan matching the selected tier returns without touching
        // loadingState.
        val email = userEmail ?: return
        val selectedPlanType = selectedPlanState.value
        val actualPlan = findPlanInfo(selectedPlanType, plansState.value)
        val planKey = actualPlan?.key ?: return

        // Set before launch so the flag changes as soon as the click is handled, before the
        // coroutine runs.
        loadingState.value = true
        coroutineScope.launch {
            loadingState.value = true
            try {
                // A missing userAccessControl throws here, and the catch below ends the coroutine
                // before any purchase.
                val userAccessControl = app.Global.userAccessControl
                    ?: error("UserAccessControl not initialized")
                val freePurchaseType = userAccessControl.getFreeTrialPurchaseType()

                when (val result = PaymentPlanManager.purchasePlan(context, planKey, email, freePurchaseType)) {
                    is PurchaseResult.Success -> {}
                    is PurchaseResult.Error -> {}
                    is PurchaseResult.Cancelled -> {}
                }
            } catch (_: Exception) {}
        }
    }
}
