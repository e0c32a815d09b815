/*
 * Acts as one function object whose kind, fixed at construction, picks what it computes: an Int
 * slide offset, a popUpTo options block, or an enter or exit transition built from 200 ms fades
 * and 300 ms horizontal slides. Transition kinds read the back-stack entries from an
 * AnimatedContentTransitionScope and skip animation around playback routes. NavTransitionDispatch
 * also uses instances of this class as offset functions.
 */
package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry
import androidx.navigation.PopUpToBuilder
import app.ui.NavLambda

/** Slide offsets, pop-up options and navigation transitions, selected by [kind]. */
@Suppress("UNCHECKED_CAST")
class NavPopTransitionDispatch(val kind: Int) : (Any) -> Any {
    /**
     * Input is cast to the type the kind expects, so a mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(input: Any): Any = when (kind) {
        // Negation comes before the integer division, which truncates: width 1080 gives -360, and
        // width 100 gives -33.
        0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15 -> -(input as Int) / 3
        6 -> {
            (input as PopUpToBuilder).apply {
                // The destination named in popUpTo stays on the stack, and the popped entries'
                // state is not saved.
                inclusive = false
                saveState = false
            }
            Unit
        }
        16 -> fadeIn(animationSpec = tween(200))
        17 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int)
        // Exit checks targetState, the entry being opened, so moving into playback removes this
        // screen without a slide.
        18 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(18)) } }
        19 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(0)) } }
        20 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int)
        21 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int)
        22 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(19)) } }
        // Kind 15 of this class serves as the offset, which is minus a third of the width. The
        // cast to (Int) -> Int succeeds because function type arguments are erased at runtime.
        23 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavPopTransitionDispatch(15) as (Int) -> Int) } }
        24 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int)
        25 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int)
        26 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int)
        27 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(6)) } }
        28 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(23)) } }
        else -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int)
    }
}
