/*
 * A successful auth result carrying the signed-in user; it prints as Success(user=...).
 */
package app.auth

import app.account.SignedInUser

data class SuccessResult(
    val user: SignedInUser
) : AuthResult {
    override fun toString(): String = "Success(user=$user)"
}
