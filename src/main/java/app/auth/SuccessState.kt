/*
 * The final state after verifyCode stores the session, holding the signed-in user.
 */
package app.auth

import app.account.SignedInUser

data class SuccessState(
    val user: SignedInUser
) : AuthState {
    override fun toString(): String = "Success(user=$user)"
}
