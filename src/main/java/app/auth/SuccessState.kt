package app.auth

import app.user.User

data class SuccessState(
    val user: User
) : AuthState {
    /**
     * Prints as Success(user=...), the same text SuccessResult produces.
     */
    override fun toString(): String = "Success(user=$user)"
}
