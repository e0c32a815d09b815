/*
 * State published once an SMS code is sent: resend cooldown, code lifetime and masked phone.
 */
package app.auth

data class CodeSent(
    val retryAfterSeconds: Int,
    val expireInSeconds: Int,
    val maskedPhone: String?
) : AuthState
