/*
 * Builds the app's navigation graph. When invoked on a NavGraphBuilder, it registers one
 * composable destination per route. Each registration passes, in navigation-compose's positional
 * order, the route pattern, its named arguments, no deep links, the enter, exit, pop-enter and
 * pop-exit transitions, a null, and the screen body. The private helpers at the bottom only cast
 * the shared function objects (NavTransitionSpec, NavTransitionDispatch, NavPopTransitionDispatch,
 * TransitionFactory, NavLambda and the content lambdas) to the typed lambdas that `composable` and
 * `navArgument` expect.
 */
package androidx.compose.foundation.text

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.login.NavContentLambda
import app.login.NavContentRouter
import app.login.NavPopTransitionDispatch
import app.login.NavTransitionDispatch
import app.login.NavTransitionSpec
import app.login.TransitionFactory
import app.ui.NavLambda
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * NavHost graph builders, picked by [a]; b–e are the values the builder captures. Only id 10, the
 * app's graph (AppScaffoldContent2), is used: b the NavHostController, c onPlayEpisode
 * (TopEpisode, PlaybackSource) -> Unit, d the AudioPlayerService, e the history-sheet flag.
 */
class o0_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
) : (NavGraphBuilder) -> Unit {

    /**
     * Registers every destination on [builder] in one pass. A route pattern registered twice would
     * make two destinations with the same route, so each pattern string appears once.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // The only branch is else, so any value of [a] builds this same graph.
        when (a) {
            else -> {
                // This controller is handed to every screen body, which uses it to navigate to the
                // routes below.
                val nav = b as NavHostController
                // The cast to Function2 checks only the arity at run time. Generic types are
                // erased, so the unchecked cast two lines down cannot check the parameter types; a
                // wrong capture fails only when `play` is called.
                val onPlayEpisode = c as Function2<*, *, *>
                // Only the "profile" destination receives this flag.
                val showHistory = e as MutableState<*>
                // `play` goes to every NavContentLambda body, and it is the first constructor
                // argument of the favorites list body.
                @Suppress("UNCHECKED_CAST")
                val play = onPlayEpisode as (TopEpisode, PlaybackSource) -> Unit
                // Tabs of the bottom bar cross-fade over 200 ms; detail pages slide over 300 ms;
                // login and the share preview slide vertically; every exit and pop-enter is None
                // when the other side is "playback"; subscription and quota-exceeded switch
                // between each other without animation.
                // The screens of NavContentRouter's 16 routes are shown through it, by route index.
                builder.composable("home", emptyList(), emptyList(), enter(NavTransitionSpec(22)), exit(NavTransitionSpec(24)), enter(NavTransitionSpec(25)), exit(NavTransitionSpec(26)), null, content(NavContentLambda(nav, play, 1)))
                // The argument name must match the `{query}` placeholder, or the value is not
                // extracted. The same builder object, NavTransitionDispatch(19), also configures
                // the subscription `tier` argument.
                builder.composable("search?query={query}", listOf(arg("query", NavTransitionDispatch(19))), emptyList(), enter(NavTransitionSpec(23)), exit(NavTransitionDispatch(2)), enter(NavTransitionDispatch(11)), exit(NavTransitionDispatch(20)), null, content(NavContentLambda(nav, play, 0)))
                builder.composable("curated", emptyList(), emptyList(), enter(NavPopTransitionDispatch(16)), exit(NavTransitionSpec(24)), enter(NavTransitionSpec(25)), exit(NavTransitionSpec(5)), null, content(NavContentLambda(nav, play, 2)))
                // Three query arguments share one route. The `title` argument is configured by
                // NavLambda(22), as is the favorites list's `name` argument.
                builder.composable("topCharts?type={type}&value={value}&title={title}", listOf(arg("type", NavTransitionSpec(4)), arg("value", TransitionFactory(6)), arg("title", NavLambda(22))), emptyList(), enter(NavTransitionSpec(22)), exit(NavTransitionDispatch(2)), enter(NavTransitionDispatch(11)), exit(NavTransitionSpec(26)), null, content(NavContentRouter(nav, 1)))
                // This is the one destination built from `showHistory`; NavDestinationContent kind
                // 1 receives it with the controller.
                builder.composable("profile", emptyList(), emptyList(), enter(NavTransitionSpec(23)), exit(NavTransitionSpec(24)), enter(NavTransitionSpec(25)), exit(NavTransitionSpec(5)), null, content(app.login.NavDestinationContent(nav, showHistory, 1)))
                builder.composable("follow", emptyList(), emptyList(), enter(NavPopTransitionDispatch(16)), exit(NavTransitionDispatch(2)), enter(NavTransitionDispatch(11)), exit(NavTransitionDispatch(20)), null, content(NavContentLambda(nav, play, 8)))
                builder.composable("follow-list", emptyList(), emptyList(), enter(NavTransitionSpec(0)), exit(NavTransitionSpec(1)), enter(NavTransitionSpec(2)), exit(NavTransitionSpec(3)), null, content(NavContentRouter(nav, 0)))
                // Discover and its search page use four separate NavTransitionSpec kinds each, 6–9
                // and 18–21, with no kind shared between them.
                builder.composable("discover", emptyList(), emptyList(), enter(NavTransitionSpec(6)), exit(NavTransitionSpec(7)), enter(NavTransitionSpec(8)), exit(NavTransitionSpec(9)), null, content(NavContentRouter(nav, 9)))
                builder.composable("discover-search", emptyList(), emptyList(), enter(NavTransitionSpec(18)), exit(NavTransitionSpec(19)), enter(NavTransitionSpec(20)), exit(NavTransitionSpec(21)), null, content(NavContentRouter(nav, 15)))
                // The pop-exit, TransitionFactory(3), is the same kind used by the podcast detail
                // page.
                builder.composable("podcast-list?query={query}", listOf(arg("query", NavTransitionSpec(4))), emptyList(), enter(NavTransitionSpec(27)), exit(NavTransitionSpec(28)), enter(NavTransitionSpec(29)), exit(TransitionFactory(3)), null, content(NavContentRouter(nav, 2)))
                // b_2 kind 17 navigates to "podcast/<uuid>/search". That string has an extra path
                // segment, so it matches the next pattern, not this one. A plain "podcast/<uuid>"
                // opens the detail page.
                builder.composable("podcast/{podcastUuid}", listOf(arg("podcastUuid", TransitionFactory(5))), emptyList(), enter(TransitionFactory(0)), exit(TransitionFactory(1)), enter(TransitionFactory(2)), exit(TransitionFactory(3)), null, content(NavContentLambda(nav, play, 6)))
                // The argument is named podcastUuid here too, but its builder is
                // TransitionFactory(16), not the detail page's TransitionFactory(5).
                builder.composable("podcast/{podcastUuid}/search", listOf(arg("podcastUuid", TransitionFactory(16))), emptyList(), enter(TransitionFactory(7)), exit(TransitionFactory(8)), enter(TransitionFactory(9)), exit(TransitionFactory(10)), null, content(NavContentLambda(nav, play, 7)))
                builder.composable("favorites", emptyList(), emptyList(), enter(TransitionFactory(17)), exit(TransitionFactory(18)), enter(TransitionFactory(19)), exit(TransitionFactory(20)), null, content(NavContentLambda(nav, play, 4)))
                // This body is built with the other NavContentLambda constructor: `play` first,
                // then the controller, and no kind number.
                builder.composable("favorites/{listId}?name={name}", listOf(arg("listId", TransitionFactory(21)), arg("name", NavLambda(22))), emptyList(), enter(TransitionFactory(22)), exit(TransitionFactory(24)), enter(TransitionFactory(25)), exit(TransitionFactory(23)), null, content(NavContentLambda(play, nav)))
                // b_2 kind 18 stores the podcast in SharedStateHolder.emptyState before navigating
                // here, so this body can read it. `d` is passed on without a cast.
                builder.composable("share-image-preview", emptyList(), emptyList(), enter(NavTransitionSpec(14)), exit(NavTransitionSpec(15)), enter(NavTransitionSpec(16)), exit(NavTransitionSpec(17)), null, content(app.login.NavDestinationContent(nav, d, 0)))
                builder.composable("profile/offline-downloads", emptyList(), emptyList(), enter(TransitionFactory(27)), exit(TransitionFactory(28)), enter(TransitionFactory(29)), exit(TransitionFactory(26)), null, content(NavContentLambda(nav, play, 3)))
                // The profile sub-pages (contact, listening duration, incentive, usage) each take
                // four NavTransitionDispatch kinds. Their pop-exit uses the lowest kind of its
                // group, for example 0 for contact and 5 for listening duration.
                builder.composable("profile/contact", emptyList(), emptyList(), enter(NavTransitionDispatch(1)), exit(NavTransitionDispatch(3)), enter(NavTransitionDispatch(4)), exit(NavTransitionDispatch(0)), null, content(NavContentRouter(nav, 3)))
                builder.composable("profile/listening-duration", emptyList(), emptyList(), enter(NavTransitionDispatch(6)), exit(NavTransitionDispatch(7)), enter(NavTransitionDispatch(8)), exit(NavTransitionDispatch(5)), null, content(NavContentRouter(nav, 4)))
                builder.composable("profile/incentive", emptyList(), emptyList(), enter(NavTransitionDispatch(10)), exit(NavTransitionDispatch(12)), enter(NavTransitionDispatch(13)), exit(NavTransitionDispatch(9)), null, content(NavContentRouter(nav, 5)))
                builder.composable("profile/usage", emptyList(), emptyList(), enter(NavTransitionDispatch(15)), exit(NavTransitionDispatch(16)), enter(NavTransitionDispatch(17)), exit(NavTransitionDispatch(14)), null, content(NavContentRouter(nav, 6)))
                // `tier` is a query argument, and it is configured by the same
                // NavTransitionDispatch(19) as the search `query`.
                builder.composable("subscription?tier={tier}", listOf(arg("tier", NavTransitionDispatch(19))), emptyList(), enter(NavTransitionDispatch(21)), exit(NavTransitionDispatch(22)), enter(NavTransitionDispatch(23)), exit(NavTransitionDispatch(24)), null, content(NavContentRouter(nav, 7)))
                builder.composable("quota-exceeded", emptyList(), emptyList(), enter(NavTransitionDispatch(25)), exit(NavTransitionDispatch(26)), enter(NavTransitionDispatch(27)), exit(NavTransitionDispatch(28)), null, content(NavContentRouter(nav, 8)))
                builder.composable("profile/about", emptyList(), emptyList(), enter(NavPopTransitionDispatch(17)), exit(NavPopTransitionDispatch(18)), enter(NavPopTransitionDispatch(19)), exit(NavPopTransitionDispatch(20)), null, content(NavContentRouter(nav, 10)))
                builder.composable("settings", emptyList(), emptyList(), enter(NavPopTransitionDispatch(21)), exit(NavPopTransitionDispatch(22)), enter(NavPopTransitionDispatch(23)), exit(NavPopTransitionDispatch(24)), null, content(NavContentRouter(nav, 11)))
                builder.composable("settings/dark-mode", emptyList(), emptyList(), enter(NavPopTransitionDispatch(25)), exit(NavPopTransitionDispatch(27)), enter(NavPopTransitionDispatch(28)), exit(NavPopTransitionDispatch(29)), null, content(NavContentRouter(nav, 12)))
                // Login's pop-exit is TransitionFactory(15), skipping 14, while enter, exit and
                // pop-enter run 11–13.
                builder.composable("login", emptyList(), emptyList(), enter(TransitionFactory(11)), exit(TransitionFactory(12)), enter(TransitionFactory(13)), exit(TransitionFactory(15)), null, content(NavContentRouter(nav, 13)))
                builder.composable("privacy-policy", emptyList(), emptyList(), enter(NavLambda(16)), exit(NavLambda(17)), enter(NavLambda(18)), exit(NavLambda(19)), null, content(NavContentRouter(nav, 14)))
                // NavContentRouter index 16 is the terms page; the privacy policy above it uses
                // index 14.
                builder.composable("terms-of-service", emptyList(), emptyList(), enter(NavLambda(23)), exit(NavLambda(24)), enter(NavLambda(27)), exit(NavLambda(28)), null, content(NavContentRouter(nav, 16)))
                // The page under the playback overlay is empty: AppScaffoldContent draws
                // PlaybackScreen over the scaffold while this route is current.
                builder.composable("playback", emptyList(), emptyList(), enter(NavTransitionSpec(10)), exit(NavTransitionSpec(11)), enter(NavTransitionSpec(12)), exit(NavTransitionSpec(13)), null) {}
            }
        }
    }
}

/**
 * Pop-enter reuses `enter` and pop-exit reuses `exit` because each pair has the same lambda type.
 * Type erasure keeps these casts from checking the receiver, so a function object of the wrong
 * kind fails only when navigation runs the transition.
 */
@Suppress("UNCHECKED_CAST")
private fun enter(f: Function1<*, *>) = f as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?

@Suppress("UNCHECKED_CAST")
private fun exit(f: Function1<*, *>) = f as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?

@Suppress("UNCHECKED_CAST")
private fun arg(name: String, f: Function1<*, *>): NamedNavArgument = navArgument(name, f as NavArgumentBuilder.() -> Unit)

/** A destination body compiled as (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit. */
@Suppress("UNCHECKED_CAST")
private fun content(body: Any) = body as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

