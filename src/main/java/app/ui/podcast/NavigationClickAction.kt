/*
 * Maps an integer action code to a navigation route and runs it when invoked as a no-argument
 * callback; several codes share one route, and any code not listed pops the back stack instead.
 */
package app.ui.podcast

import androidx.navigation.NavHostController

/**
 * 导航点击处理器
 * 按 action 跳转到对应页面或返回上一页
 */
internal class NavigationClickAction(
    private val navController: NavHostController,
    private val action: Int
) : () -> Unit {
    override fun invoke(
    ) {
        when (action) {
            0, 9, 21, 23 -> navController.navigate("login")
            3, 25 -> navController.navigate("terms-of-service")
            4, 15, 26, 28 -> navController.navigate("privacy-policy")
            12 -> navController.navigate("profile/usage")
            13 -> navController.navigate("settings/dark-mode")
            14 -> navController.navigate("profile/about")
            22 -> navController.navigate("profile/contact")
            else -> navController.popBackStack()
        }
    }
}
