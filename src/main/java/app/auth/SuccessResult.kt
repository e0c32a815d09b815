package app.auth

import app.user.User

data class SuccessResult(
    val user: User
) : AuthResult {
    /**
     * Prints as Success(user=...), the same text SuccessState produces.
     */
    override fun toString(): String = "Success(user=$user)"
}
