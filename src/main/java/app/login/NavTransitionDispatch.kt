/*
 * Provides a second set of kind-selected navigation callbacks alongside NavPopTransitionDispatch:
 * horizontal slide and fade transitions, a string argument setup, and, for unlisted kinds, a
 * negative one-third offset. Most transition kinds inspect the scope's initial or target
 * back-stack entry. They return EnterTransition.None or ExitTransition.None when that entry is
 * playback, quota-exceeded, or accepted by isSubscriptionRoute, so those screens appear or leave
 * without sliding the neighbouring screen.
 */
package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import app.ui.NavLambda

/** Navigation transitions and argument setup, selected by [kind]. */
@Suppress("UNCHECKED_CAST")
class NavTransitionDispatch(val kind: Int) : (Any) -> Any {
    /**
     * Kinds share a branch where they build identical transitions. Any kind with no branch,
     * including values past 28 or below 0, falls to the offset formula and needs an Int input;
     * otherwise the cast throws ClassCastException.
     */
    override fun invoke(input: Any): Any = when (kind) {
        0, 5, 9, 14, 18 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int)
        1, 6, 10, 15 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int)
        // A 200 ms fade is used here instead of a slide, but playback still gets no exit
        // animation.
        2 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { fadeOut(animationSpec = tween(200)) } }
        3 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(27)) } }
        4 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(1)) } }
        // The offset comes from NavPopTransitionDispatch kind 7, which maps a full width w to
        // -w/3, so 900 becomes -300.
        7 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavPopTransitionDispatch(7) as (Int) -> Int) } }
        8 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavPopTransitionDispatch(2) as (Int) -> Int) } }
        11 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { fadeIn(animationSpec = tween(200)) } }
        12 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(21)) } }
        13 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(3)) } }
        16 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavPopTransitionDispatch(0) as (Int) -> Int) } }
        17 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(26)) } }
        // Configures a navigation argument as a nullable string with a default value, mutating the
        // builder in place and returning Unit rather than the builder.
        19 -> {
            (input as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = ""; nullable = true }
            Unit
        }
        20 -> fadeOut(animationSpec = tween(200))
        // Only the entering side is checked here: when the previous screen is quota-exceeded, this
        // one appears at once.
        21 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "quota-exceeded")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int) } }
        // Two routes are tested, so leaving toward either playback or quota-exceeded suppresses
        // the exit slide; the order of the checks does not change the result.
        22 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "playback") || isRoute(t, "quota-exceeded")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(10)) } }
        23 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.let { it2 -> if (isRoute(it2, "playback") || isRoute(it2, "quota-exceeded")) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(24)) } }
        24 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.let { t -> if (isRoute(t, "quota-exceeded")) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int) } }
        // destination.route may be null. Whether this entry counts is left entirely to
        // isSubscriptionRoute, and a true result disables the enter slide.
        25 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).let { scope -> val route = scope.initialState.destination.route; isSubscriptionRoute(route).let { isSub -> if (isSub) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NavLambda(25) as (Int) -> Int) } } }
        // Exit is skipped for playback targets as well as for targets that isSubscriptionRoute
        // accepts; otherwise the slide uses NegatedThirdFunction(8) as its target offset.
        26 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).let { scope -> val target = scope.targetState; if (isRoute(target, "playback") || isSubscriptionRoute(target.destination.route)) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NegatedThirdFunction(8)) } }
        27 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).let { scope -> val initial = scope.initialState; if (isRoute(initial, "playback") || isSubscriptionRoute(initial.destination.route)) { EnterTransition.None } else { slideInHorizontally(animationSpec = tween(300), initialOffsetX = NegatedThirdFunction(14)) } }
        // Mirrors kind 25 on the exit side, checking only the target's route.
        28 -> (input as AnimatedContentTransitionScope<NavBackStackEntry>).let { scope -> val t = scope.targetState; if (isSubscriptionRoute(t.destination.route)) { ExitTransition.None } else { slideOutHorizontally(animationSpec = tween(300), targetOffsetX = NavLambda(25) as (Int) -> Int) } }
        else -> -(input as Int) / 3
    }
}
