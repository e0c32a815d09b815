package app.ui.topcharts

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.login.NavClickAction
import app.ui.components.NavigationBarTitle
import app.ui.components.NavigationTopAppBar

/** The top charts' top bar: back arrow and the chart title. */
@Composable
fun TopBarLambda(title: String, navController: NavHostController) {
    val onBack = remember(navController) { NavClickAction(navController, 17) }
    NavigationTopAppBar(
        title = { NavigationBarTitle(title) },
        navigationIcon = {
            IconButton(onClick = onBack, content = TopChartsBars.iconLambda)
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    )
}

/** The grid's footer spans the whole row. */
val LazyGridItemSpanScope.PodcastGridItemSpan: GridItemSpan
    get() = GridItemSpan(maxLineSpan)

/** The top charts' back icon (BackNavigationLambda's default case). */
object TopChartsBars {
    @JvmField val iconLambda: @Composable () -> Unit = ComposableSingletons.lambda1 as @Composable () -> Unit
}
