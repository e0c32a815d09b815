/*
 * Sign-in flag and user id combined from the login and user id stores.
 */
package app.ui.follow

data class UserSession(
    val isSignedIn: Boolean,
    val userId: String?
)
