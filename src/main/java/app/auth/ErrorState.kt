/*
 * The failed state of the phone login flow; its message is shown as Error(message=...).
 */
package app.auth

data class ErrorState(
    val message: String
) : AuthState {
    override fun toString(): String = "Error(message=$message)"
}
