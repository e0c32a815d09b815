/*
 * Draws one fixed piece of top-bar UI, chosen by an integer given at construction. The result is
 * either a NavigationTopAppBar with a title and an icon button, or that icon button on its own.
 * switchIndex never changes for an instance, so every recomposition of invoke takes the same
 * branch of one when. Each button's click builds a new action object from the NavHostController
 * and a per-case integer and calls it at once: NavigationAction for 0 to 3, NavigationClickAction
 * for 4 to 23, and NavClickAction for 24 and the fallback.
 */
package app.ui.compose

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.login.ComposableHolder
import app.login.NavClickAction
import app.ui.follow.PlaceholderComposables
import app.ui.podcast.EpisodeScreenLambdas
import app.ui.podcast.NavigationClickAction
import app.ui.podcast.SearchFieldLambdas
import app.ui.profile.AboutBaytBars
import app.ui.profile.ButtonIconRegistry
import app.ui.profile.ContactDeveloperBars
import app.ui.profile.ListeningDurationBars
import app.ui.profile.PlaylistMenuLambdas
import app.ui.profile.UsageOverviewBars
import app.ui.profile.XiaohongshuIncentiveBars
import app.ui.search.LazyListFooterContent
import app.ui.topcharts.TopChartsBars

/** 按 switchIndex 绘制各页面的顶部栏或其导航图标按钮 */
class BackNavigationLambda(private val navController: NavHostController,
                           private val switchIndex: Int) {
    /**
     * Marked Composable, so it must be called from inside a composition. Callers hold an instance
     * and call it like a function; for example, BackNavigationLambda(nav, 7)() draws the bar for
     * case 7.
     */
    @Composable
    operator fun invoke() {
        // Most full-bar cases sit next to an icon-only case with the same click action and icon,
        // so a screen can use either the whole bar or just its button. The pairs are 0 and 1, 2
        // and 3, 5 and 6, and so on up to 22 and 23, while 14 and 15 pair with 17 and 16. Any
        // index below 0 or above 24 falls to the else branch.
        when (switchIndex) {
            // Gets zero WindowInsets on all four sides and the theme surface as container colour,
            // a setup repeated by every full bar except 3 and 20.
            0 -> app.ui.components.NavigationTopAppBar(title = {
                CuratedLibraryBars.titleLambda()
                },
                navigationIcon = {
                    IconButton(onClick = { NavigationAction(navController, 0)() }) {
                        CuratedLibraryBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            // Same click action and icon as the navigation icon of case 0, without the bar around
            // it.
            1 ->
                IconButton(onClick = { NavigationAction(navController, 0)() }) {
                    CuratedLibraryBars.iconLambda()
                }
            // Here the icon-only form comes before its full-bar form in case 3, the reverse of the
            // order in cases 0 and 1.
            2 ->
                IconButton(onClick = { NavigationAction(navController, 19)() }) {
                    // Called with the current composer and 0 as explicit arguments, like the
                    // EpisodeScreenLambdas, SearchFieldLambdas and ComposableHolder members below.
                    // The other title and icon holders are called with no arguments.
                    PlaceholderComposables.secondComposable(currentComposer, 0)
                }
            // Unlike the other full bars, the container colour passed here is Transparent rather
            // than the theme surface.
            3 -> app.ui.components.NavigationTopAppBar(title = {
                PlaceholderComposables.firstComposable(currentComposer, 0)
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationAction(navController, 19)() }) {
                        PlaceholderComposables.secondComposable(currentComposer, 0)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            // Case 4 has no full-bar counterpart, and it is the first case to use
            // NavigationClickAction, here with 1.
            4 ->
                IconButton(onClick = { NavigationClickAction(navController, 1)() }) {
                    EpisodeScreenLambdas.episodeDetailLambda(currentComposer, 0)
                }
            // Title and icon both come from SearchFieldLambdas, and the click passes 2, the same
            // value as case 6.
            5 -> app.ui.components.NavigationTopAppBar(title = {
                SearchFieldLambdas.searchIconLambda(currentComposer, 0)
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 2)() }) {
                        SearchFieldLambdas.searchClearLambda(currentComposer, 0)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            6 ->
                IconButton(onClick = { NavigationClickAction(navController, 2)() }) {
                    SearchFieldLambdas.searchClearLambda(currentComposer, 0)
                }
            7 -> app.ui.components.NavigationTopAppBar(title = {
                AboutBaytBars.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 5)() }) {
                        AboutBaytBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            8 ->
                IconButton(onClick = { NavigationClickAction(navController, 5)() }) {
                    AboutBaytBars.iconLambda()
                }
            9 -> app.ui.components.NavigationTopAppBar(title = {
                ContactDeveloperBars.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 6)() }) {
                        ContactDeveloperBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            10 ->
                IconButton(onClick = { NavigationClickAction(navController, 6)() }) {
                    ContactDeveloperBars.iconLambda()
                }
            // 收听时长
            11 -> app.ui.components.NavigationTopAppBar(title = {
                ListeningDurationBars.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 7)() }) {
                        ListeningDurationBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            12 ->
                IconButton(onClick = { NavigationClickAction(navController, 7)() }) {
                    ListeningDurationBars.iconLambda()
                }
            // Like case 4, case 13 exists only as a bare button, here with 11 and the
            // PlaylistMenuLambdas icon.
            13 ->
                IconButton(onClick = { NavigationClickAction(navController, 11)() }) {
                    PlaylistMenuLambdas.iconLambda()
                }
            // The action integer 17 differs from the case index. Case 17 reuses this 17 and icon
            // for its bare button, while the else branch also passes 17 but to NavClickAction with
            // another icon.
            14 -> app.ui.components.NavigationTopAppBar(title = {
                ButtonIconRegistry.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 17)() }) {
                        ButtonIconRegistry.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            // Dark-mode counterpart of case 14, with the dark-mode title, dark-mode icon and
            // action 16; case 16 is its bare button.
            15 -> app.ui.components.NavigationTopAppBar(title = {
                ButtonIconRegistry.darkModeTitleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 16)() }) {
                        ButtonIconRegistry.darkModeIconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            16 ->
                IconButton(onClick = { NavigationClickAction(navController, 16)() }) {
                    ButtonIconRegistry.darkModeIconLambda()
                }
            17 ->
                IconButton(onClick = { NavigationClickAction(navController, 17)() }) {
                    ButtonIconRegistry.iconLambda()
                }
            18 -> app.ui.components.NavigationTopAppBar(title = {
                UsageOverviewBars.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 18)() }) {
                        UsageOverviewBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            19 ->
                IconButton(onClick = { NavigationClickAction(navController, 18)() }) {
                    UsageOverviewBars.iconLambda()
                }
            // Only this bar also sets scrolledContainerColor, to the same surface colour as its
            // container. The other bars leave it at the TopAppBarDefaults default.
            20 -> app.ui.components.NavigationTopAppBar(title = {
                XiaohongshuIncentiveBars.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 19)() }) {
                        XiaohongshuIncentiveBars.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    scrolledContainerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            21 ->
                IconButton(onClick = { NavigationClickAction(navController, 19)() }) {
                    XiaohongshuIncentiveBars.iconLambda()
                }
            22 -> app.ui.components.NavigationTopAppBar(title = {
                LazyListFooterContent.titleLambda()
            },
                navigationIcon = {
                    IconButton(onClick = { NavigationClickAction(navController, 20)() }) {
                        LazyListFooterContent.iconLambda()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            )
            23 ->
                IconButton(onClick = { NavigationClickAction(navController, 20)() }) {
                    LazyListFooterContent.iconLambda()
                }
            // Modifier order sets the geometry. Padding sits outside the size, so the button takes
            // 8 + 32 = 40 dp of width and 32 dp of height, and the clip after size rounds exactly
            // the 32 dp square into a circle. Placing clip before padding would clip the 40 by 32
            // area instead.
            24 ->
                IconButton(onClick = { NavClickAction(navController, 9)() },
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(32.dp)
                        .clip(CircleShape),
                ) {
                    // The button content comes from ComposableHolder and is drawn inside the 32 dp
                    // circular button.
                    ComposableHolder.contentLambda(currentComposer, 0)
                }
            else ->
                IconButton(onClick = { NavClickAction(navController, 17)() }) {
                    // Fallback for every index not listed above, using NavClickAction with 17 and
                    // the TopChartsBars icon.
                    TopChartsBars.iconLambda()
                }
        }
    }
}
