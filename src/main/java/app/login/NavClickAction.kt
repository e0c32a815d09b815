/*
 * Turns an integer action code into one navigation step. Most codes navigate to a fixed route,
 * some pop the back stack, and any code without its own branch also pops. Several codes share a
 * destination, such as 0 and 12 for the terms route and 1 and 16 for login.
 */
package app.login

import androidx.navigation.NavHostController
import java.util.UUID

class NavClickAction(
    private val navController: NavHostController,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> navController.navigate("terms-of-service")
            1 -> navController.navigate("login")
            2 -> navController.navigate("settings")
            3 -> navController.navigate("favorites")
            4 -> navController.navigate("profile/offline-downloads")
            5 -> navController.navigate("profile/listening-duration")
            6 -> navController.navigate("subscription?tier=ultra")
            7, 8 -> navController.navigate("profile/contact")
            9, 10 -> navController.popBackStack()
            11 -> navController.navigate("subscription?tier=max")
            12 -> navController.navigate("terms-of-service")
            13 -> navController.navigate("privacy-policy")
            14 -> navController.popBackStack()
            15 -> {
                // Leave a fresh request token for the home screen, then go back to it.
                navController.getBackStackEntry("home").savedStateHandle.set(
                    "home_free_content_spotlight_request",
                    UUID.randomUUID().toString(),
                )
                // getBackStackEntry throws if no "home" entry is on the back stack. Popping with
                // inclusive set to false keeps home itself as the visible destination.
                navController.popBackStack("home", false)
            }
            16 -> navController.navigate("login")
            else -> navController.popBackStack()
        }
    }
}
