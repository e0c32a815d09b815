/*
 * A failed auth result holding a message; it prints as Error(message=...), the same text as
 * ErrorState.
 */
package app.auth

data class ErrorResult(
    val message: String
) : AuthResult {
    override fun toString(): String = "Error(message=$message)"
}
