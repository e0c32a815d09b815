/*
 * Performs one navigation step on a NavHostController, picked by caseId when the instance is
 * invoked, so it can be handed anywhere a () -> Unit callback is expected. Each case pops the back
 * stack, pushes a named route such as login, discover or profile/contact, or calls
 * popBackWithScrollTarget with a category key. Case 28 also writes to SharedStateHolder before
 * navigating. Any caseId that is not matched, such as 29 or a negative number, pops the back
 * stack.
 */
package app.ui.compose

import android.net.Uri
import androidx.navigation.NavHostController
import app.discover.popBackWithScrollTarget
import app.ui.AnalyticsEvents
import app.ui.SharedStateHolder
import app.ui.follow.NavigationCallbacks
import app.ui.screens.FrameCallback

class NavigationAction(
    val navController: NavHostController,
    val caseId: Int
) : () -> Unit {

    override fun invoke() {
        when (caseId) {
            0 -> navController.popBackStack()
            1 -> navController.navigate("login")
            2 -> navController.navigate("login")
            3 -> navController.navigate("login")
            4 -> navController.navigate("login")
            5 -> {
                android.util.Log.d("DiscoverScreen", "Navigate discover search route=discover-search")
                navController.navigate("discover-search")
            }
            6 -> navController.navigate("login")
            7 -> navController.navigate("login")
            8 -> navController.navigate("login")
            9 -> navController.navigate("login")
            10 -> navController.navigate("login")
            11 -> {
                // Every query value goes through Uri.encode, so the spaces and non-ASCII
                // characters of the title become percent escapes and cannot split the query
                // string; type and value come out unchanged as country and CHINA.
                val encodedType = Uri.encode("country")
                val encodedValue = Uri.encode("CHINA")
                val encodedTitle = Uri.encode("中国 - 热门播客")
                val route = "topCharts?type=$encodedType&value=$encodedValue&title=$encodedTitle"
                navController.navigate(route)
            }
            // Cases 12 to 18 differ only in the scroll-target key passed to
            // popBackWithScrollTarget.
            12 -> navController.popBackWithScrollTarget("kids")
            13 -> navController.popBackWithScrollTarget("korean")
            14 -> navController.popBackWithScrollTarget("japanese")
            15 -> navController.popBackWithScrollTarget("tech")
            16 -> navController.popBackWithScrollTarget("investing")
            17 -> navController.popBackWithScrollTarget("health")
            18 -> navController.popBackWithScrollTarget("language_beginners")
            19 -> navController.popBackStack()
            20 -> navController.navigate("login")
            21 -> navController.navigate("discover")
            22 -> navController.navigate("login")
            23 -> navController.navigate(
                "discover",
                NavigationCallbacks(navController, 2)
            )
            24 -> navController.navigate(
                "profile/contact",
                FrameCallback(caseId = 24)
            )
            25 -> navController.popBackStack()
            26 -> navController.navigate("login")
            27 -> navController.navigate("profile/contact")
            28 -> {
                // The shared state is assigned before navigate, so it already holds
                // AnalyticsEvents.event when the share-image-preview route is pushed.
                SharedStateHolder.emptyState.value = AnalyticsEvents.event
                navController.navigate(
                    "share-image-preview",
                    FrameCallback(caseId = 26)
                )
            }
            else -> { navController.popBackStack() }
        }
    }
}
