/*
 * Acts as a click handler usable wherever a () -> Unit is expected, and starts a plan purchase. A
 * signed-out user is sent to the "login" route. Otherwise the selected tier is resolved to a plan
 * key through findPlanInfo over the current plans, and PlaylistActionCoroutine runs in
 * coroutineScope. The selection and the plans list are read at click time, not at construction.
 * loadingState is shared with the caller's UI and is reset in finally.
 */
package app.ui.subscription

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.ui.profile.PlaylistActionCoroutine
import com.alderel.AIPodcast.data.models.WeChatPlanInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubscribeButtonAction(
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val userId: String?,
    private val coroutineScope: CoroutineScope,
    private val selectedPlanState: MutableState<PlanTier>,
    private val plansState: State<List<WeChatPlanInfo>>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {

    override operator fun invoke() {
        if (!isLoggedIn) {
            navController.navigate("login")
            return
        }

        // A null user id or no plan matching the selected tier returns without touching
        // loadingState.
        val user = userId ?: return
        // Reading the states here means a handler built earlier still uses the latest choice.
        val selectedPlanType = selectedPlanState.value
        val actualPlan = findPlanInfo(selectedPlanType, plansState.value)
        val planKey = actualPlan?.key ?: return

        // Set before the launch so the UI shows loading at once, before the coroutine is
        // dispatched.
        loadingState.value = true
        coroutineScope.launch {
            loadingState.value = true
            try {
                // The WeChat Pay order: a unified order on the server, then WeChat opened with it.
                // Its outcome arrives in PaymentDialogs.paymentState.
                @Suppress("UNCHECKED_CAST")
                PlaylistActionCoroutine(1, user, planKey, context, loadingState as MutableState<Any?>)(this)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope still stops the coroutine; otherwise the
                // Exception branch below would swallow it.
                throw e
            } catch (e: Exception) {
                // Other failures are only logged; nothing here tells the user.
                Log.e("SubscribeButtonAction", "Subscription order failed", e)
            } finally {
                // Runs on success, failure and cancellation, so the loading indicator always
                // clears.
                loadingState.value = false
            }
        }
    }
}
