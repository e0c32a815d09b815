package app.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.account.AppStores
import app.auth.PhoneAuthManager
import app.auth.WeChatManager
import app.playback2.RevenueCatLogOutLambda
import kotlinx.coroutines.launch

/**
 * Confirm buttons of the settings dialogs, chosen by [mode]: 2 logs out, 3 deletes the account
 * on this device. Both end the session (saved login, AppStores, the sign-in states, RevenueCat back
 * to its anonymous user), close the dialog ([dialogState]) and leave the settings page.
 */
class NavStateAction(
    private val navController: NavHostController,
    private val dialogState: MutableState<Boolean>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            2, 3 -> {
                AppStores.clearSession()
                PhoneAuthManager.reset()
                WeChatManager.resetLoginState()
                PhoneAuthManager.scope.launch { RevenueCatLogOutLambda()() }
                dialogState.value = false
                navController.popBackStack()
            }
        }
    }
}
