package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import app.ui.NavLambda

/**
 * Kind selects either a navigation transition or an argument setup. The input must be an
 * AnimatedContentTransitionScope for transition kinds and a NavArgumentBuilder for kinds 5, 6, 16
 * and 21. Any other input throws ClassCastException.
 */
class TransitionFactory(private val kind: Int) : Function1<Any, Any> {
    override fun invoke(o1: Any): Any = when (kind) {
        0 -> {
            // Every animation here uses the same 300 ms tween.
            slideInHorizontally(tween(300), NavLambda(25))
        }

        1 -> {
            // Exit kinds check the target: moving to the playback route skips the exit animation.
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), TransitionOffset(15))
        }

        2 -> {
            // Enter kinds check the initial state: coming back from playback skips the enter
            // animation.
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), TransitionOffset(20))
        }

        3 -> slideOutHorizontally(tween(300), NavLambda(25))

        4 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), OpenBlockFn(29))
        }

        5 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            // Argument kinds only mutate the builder and return Unit.
            Unit
        }

        6 -> {
            val builder = o1 as NavArgumentBuilder
            builder.type = NavType.StringType
            // With a default value the route may omit this argument, unlike kinds 5, 16 and 21.
            builder.defaultValue = ""
            Unit
        }

        7 -> slideInHorizontally(tween(300), NavLambda(25))

        8 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), TransitionOffset(5))
        }

        9 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), TransitionOffset(13))
        }

        10 -> slideOutHorizontally(tween(300), NavLambda(25))

        11 -> slideInVertically(tween(300), NavLambda(25))

        12 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutVertically(tween(300), NavLambda(25))
        }

        13 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInVertically(tween(300), TransitionOffset(29))
        }

        14 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), TransitionOffset(16))
        }

        15 -> slideOutVertically(tween(300), NavLambda(25))

        16 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }

        17 -> slideInHorizontally(tween(300), NavLambda(25))

        18 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NavPopTransitionDispatch(5))
        }

        19 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(10))
        }

        20 -> slideOutHorizontally(tween(300), NavLambda(25))

        21 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }

        22 -> slideInHorizontally(tween(300), NavLambda(25))

        23 -> slideOutHorizontally(tween(300), NavLambda(25))

        24 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), TransitionOffset(9))
        }

        25 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(11))
        }

        26 -> slideOutHorizontally(tween(300), NavLambda(25))

        27 -> slideInHorizontally(tween(300), NavLambda(25))

        28 -> {
            if (((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry).isRoute("playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), TransitionOffset(17))
        }

        else -> {
            // Every kind above 28 lands here, so an unknown kind still yields an enter transition
            // and needs a transition scope.
            if (((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry).isRoute("playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(14))
        }
    }
}
