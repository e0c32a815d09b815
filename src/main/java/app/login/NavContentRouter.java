/*
 * Renders the navigation destination chosen by routeIndex. An instance is built with the shared
 * NavHostController and a fixed index, and each invoke call receives the animated content scope,
 * back-stack entry, composer and changed flags, then switches on that index to one screen
 * composable. Every branch follows the same order: derive the changed flags through
 * ComposeArgs.changed, open a trace section only while tracing is on, call the screen with the
 * controller first, close the section and return Unit. Indices 0 to 15 have their own case, and
 * every other value falls to the default terms-of-service document.
 */
package app.login;

import android.os.BaseBundle;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import composeutil.ComposeArgs;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.StringsKt;

/**
 * Screen 级 NavHost 路由：按路由索引渲染对应页面。
 */
public final class NavContentRouter implements Function4 {

    /**
     * Fixed at construction. Values 0 to 15 select a case, and any other value, negatives
     * included, reaches the default branch.
     */
    public final int routeIndex;
    /**
     * Shared controller handed as the first argument to whichever screen the index selects; the
     * router itself never navigates.
     */
    public final NavHostController navController;

    /**
     * Takes the controller first and the index second; both fields are final, so one instance
     * always renders the same destination.
     */
    public NavContentRouter(NavHostController navHostController, int routeIndex) {
        this.routeIndex = routeIndex;
        this.navController = navHostController;
    }

    /**
     * Casts the four raw Function4 arguments to scope, back-stack entry, composer and Integer
     * flags, so a caller passing other types gets a ClassCastException before any branch runs;
     * every branch returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        int index = this.routeIndex;
        AnimatedContentScope animatedContentScope = (AnimatedContentScope) scopeArg;
        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) entryArg;
        Composer composer = (Composer) composerArg;
        Integer changedFlags = (Integer) changedArg;
        // Each case is self-contained and ends in a return, so no destination falls through into
        // the next.
        switch (index) {
            case 0:
                // ComposeArgs.changed receives the incoming flags together with the scope and the
                // entry and their parameter names. Its result feeds the trace call and, in cases 1
                // and 2, the screen itself.
                int changed = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                // traceEventStart and traceEventEnd are both guarded by isTraceInProgress, so with
                // tracing off no section is opened; with tracing on, the two calls must stay
                // paired around the screen call.
                if (ComposerKt.isTraceInProgress()) {
                    // The integer is this branch's trace key and the string only labels the
                    // section; every case uses a different key.
                    ComposerKt.traceEventStart(251635007, changed, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:754)");
                }
                app.ui.follow.FollowListScreenKt.FollowListScreen(this.navController, null, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 1:
                // Cases 1 and 2 name the entry parameter backStackEntry instead of it, because
                // only these screens receive the entry; the name is passed only as a string.
                int changed2 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "backStackEntry");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-147077760, changed2, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:793)");
                }
                // changed2 & 0x70 keeps only the three-bit slot that Compose's changed encoding
                // gives the second parameter, which is the back-stack entry both in the outer
                // lambda and in this call. The trailing 4 sets bit 2 of the default mask, so the
                // callee substitutes its own default for the null third argument.
                app.ui.topcharts.TopChartsScreenKt.TopChartsScreen(this.navController, navBackStackEntry, null, composer, changed2 & 0x70, 4);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 2:
                int changed3 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "backStackEntry");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-944503294, changed3, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:872)");
                }
                // Same argument pattern as index 1: the entry's changed slot is forwarded through
                // 0x70, and default mask 4 leaves the third parameter at its default.
                app.ui.search.PodcastListScreenKt.PodcastListScreen(this.navController, navBackStackEntry, null, composer, changed3 & 0x70, 4);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 3:
                int changed4 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-709844494, changed4, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1014)");
                }
                app.ui.profile.ContactDeveloperComposables.ContactDeveloperScreen(this.navController, composer, 48);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 4:
                int changed5 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1108557261, changed5, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1045)");
                }
                // Default mask 2 sets bit 1, so the callee uses its own default in place of the
                // null second argument.
                app.ui.profile.ListeningDurationComponents.ListeningDurationScreen(this.navController, null, composer, 0, 2);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 5:
                int changed6 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1507270028, changed6, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1076)");
                }
                // Like most branches, this screen gets only the controller plus composer and a
                // zero changed value, so neither the scope nor the entry reaches it.
                app.ui.profile.IncentiveScreensKt.incentiveScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 6:
                int changed7 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1990271734, changed7, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1141)");
                }
                app.ui.profile.UsageOverviewScreenKt.UsageOverviewScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 7:
                int changed8 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1591558967, changed8, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1196)");
                }
                // getArguments can return null when the entry carries no bundle. The guard then
                // leaves tier null instead of throwing, and a missing "tier" key also gives null
                // from getString.
                BaseBundle arguments = navBackStackEntry.getArguments();
                String tier = arguments != null ? arguments.getString("tier") : null;
                // Null, empty and whitespace-only tiers all become null, so the screen sees either
                // a non-blank string or null: "gold" passes through, while "  " becomes null.
                app.ui.subscription.SubscriptionScreenKt.SubscriptionScreen(this.navController, tier != null && !StringsKt.isBlank(tier) ? tier : null, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 8:
                int changed9 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1192846200, changed9, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1244)");
                }
                app.ui.subscription.QuotaExceededScreenKt.QuotaExceededScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 9:
                int changed10 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1447773308, changed10, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:670)");
                }
                app.discover.DiscoverScreenKt.DiscoverScreen(this.navController, null, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 10:
                int changed11 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(794133433, changed11, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1275)");
                }
                app.ui.profile.AboutBaytScreenKt.AboutBaytScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 11:
                int changed12 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(612387151, changed12, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1306)");
                }
                app.ui.profile.SettingsScreenKt.SettingsScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 12:
                int changed13 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(213674384, changed13, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1337)");
                }
                app.ui.profile.SettingsScreenKt.SettingsDarkModeScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 13:
                int changed14 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-982463917, changed14, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1450)");
                }
                app.login.LoginScreenKt.LoginScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 14:
                int changed15 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(2116365078, changed15, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1556)");
                }
                // Index 14 and the default branch both use TextDocumentScreen and differ only in
                // the title literal and the raw resource. 48 puts 0b011, Compose's static marker,
                // into the second parameter's slot to match the constant title.
                app.login.TextDocumentScreenKt.TextDocumentScreen(this.navController, "隐私政策", com.alderel.AIPodcast.R.raw.privacy_policy, composer, 48);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            case 15:
                int changed16 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1049060541, changed16, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:701)");
                }
                app.discover.DiscoverSearchScreenKt.DiscoverSearchScreen(this.navController, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            // Reached for index 16 and any value outside 0 to 15, so an unknown index shows the
            // terms-of-service document instead of failing.
            default:
                int changed17 = ComposeArgs.changed(changedFlags, animatedContentScope, "$this$composable", navBackStackEntry, "it");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1717652311, changed17, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:1592)");
                }
                // Same call shape as index 14. The 48 flag stays correct only while the title
                // argument remains a literal.
                app.login.TextDocumentScreenKt.TextDocumentScreen(this.navController, "服务条款", com.alderel.AIPodcast.R.raw.terms_of_service, composer, 48);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
