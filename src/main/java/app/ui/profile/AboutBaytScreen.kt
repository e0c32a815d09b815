/*
 * Shows a Scaffold whose top bar is a profile page bar with a navigation action, and whose body
 * comes from ScreenContent.
 */
package app.ui.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.discover.ScreenContent
import app.ui.podcast.NavigationClickAction

@Composable
fun AboutBaytScreen(navController: NavHostController) {
    // ScreenContent(navController, 2) gives back a composable function that is called at once with
    // the Scaffold's inner padding.
    Scaffold(topBar = { ProfilePageTopBar(AboutBaytBars.titleLambda, AboutBaytBars.iconLambda, NavigationClickAction(navController, 5)) }, containerColor = MaterialTheme.colorScheme.surface, content = { ScreenContent(navController, 2)(it) })
}
