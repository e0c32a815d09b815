/*
 * Turns an error kind into navigation: upgrade and quota errors each open their own route and then
 * clear the manager's failure, while OTHER and null leave both unchanged.
 */
package app.ui

import androidx.navigation.NavHostController
import app.playback2.AudioGenerationManager
import app.playback2.ErrorKind

// Opens the screen that matches the error kind and clears the reported error afterwards.
class SubscriptionNavigationEffect(
    private val tier: ErrorKind?,
    private val navController: NavHostController,
    private val viewModel: AudioGenerationManager,
) {
    suspend fun run() {
        when (tier) {
            ErrorKind.UPGRADE_REQUIRED -> {
                navController.navigate("subscription?tier=max")
                // Cleared only after navigate returns, so an exception from navigate leaves the
                // error set.
                viewModel.failure.value = null
            }
            ErrorKind.QUOTA_EXCEEDED -> {
                navController.navigate("quota-exceeded")
                viewModel.failure.value = null
            }
            ErrorKind.OTHER -> {
            }
            null -> {
            }
        }
    }
}
