package app.ui.screens

import androidx.navigation.NavOptionsBuilder

/**
 * Small callbacks chosen by [caseId]: 21, 24 and 26 configure a navigation (single top), 27 is a
 * frame callback that only waits for the frame.
 */
class FrameCallback(private val caseId: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (caseId) {
            21, 24, 26 -> (arg as NavOptionsBuilder).launchSingleTop = true
            else -> Unit
        }
    }
}
