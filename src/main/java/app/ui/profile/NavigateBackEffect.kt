/*
 * Pops the back stack once an auth flow reaches success, or once the user is no longer logged in;
 * the given type decides how the state is read.
 */
package app.ui.profile

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.auth.AuthResult
import app.auth.AuthState
import app.auth.PhoneAuthManager
import app.auth.SuccessResult
import app.auth.SuccessState
import app.auth.WeChatManager

enum class BackEffectType { LOGGED_IN, WECHAT, USER }

fun navigateBackEffect(
    type: BackEffectType,
    navController: NavHostController,
    state: State<*>
) {
    // The type decides the cast of state.value, so a state of another kind throws
    // ClassCastException.
    when (type) {
        BackEffectType.WECHAT -> {
            when (state.value as AuthResult) {
                is SuccessResult -> {
                    // The stack is popped before the reset, while the success value is still held.
                    navController.popBackStack()
                    WeChatManager.resetLoginState()
                }
                else -> {}
            }
        }
        BackEffectType.USER -> {
            when (state.value as AuthState) {
                is SuccessState -> {
                    navController.popBackStack()
                    PhoneAuthManager.resetState()
                }
                else -> {}
            }
        }
        BackEffectType.LOGGED_IN -> {
            val loggedIn = state.value as Boolean
            if (!loggedIn) {
                navController.popBackStack()
            }
        }
    }
}
