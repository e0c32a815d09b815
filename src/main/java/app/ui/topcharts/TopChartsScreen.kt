/*
 * Renders the podcast chart screen: TopChartsScreen collects the view model's uiState flow,
 * derives whether an initial load or an error is showing with no podcasts yet, and hands those
 * flags plus the state holder to TopChartsContent inside a Scaffold. ChartsGrid lays items out in
 * a two-column lazy grid whose items come from ChartsGridContent. The empty, error and loading
 * composables are centered full-size placeholders. RankBadge and TopPodcastCard style a single
 * chart entry.
 */
package app.ui.topcharts

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.login.clipRounded
import app.ui.components.withMiniPlayerSafeArea
import app.ui.layout.LayoutSpacers
import com.alderel.AIPodcast.data.models.TopPodcast

/**
 * 排行榜页：展示播客排行（含排名）。
 */

// region ChartsGrid
@Composable
internal fun ChartsGrid(
    modifier: Modifier,
    podcasts: List<TopPodcast>,
    isLoading: Boolean,
    loadMoreError: String?,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onPodcastClick: (TopPodcast) -> Unit,
) {
    // ChartsGridContent returns a grid-scope lambda that is invoked at once with this grid's
    // scope, so the paging, retry and click callbacks pass straight through;
    // withMiniPlayerSafeArea is applied on top of the fixed 4 dp side and 24 dp top and bottom
    // insets.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 4.dp, end = 4.dp,top = 24.dp,bottom = 24.dp).withMiniPlayerSafeArea(),
        content = {
            ChartsGridContent(
                podcasts = podcasts,
                hasMore = hasMore,
                onLoadMore = onLoadMore,
                onPodcastClick = onPodcastClick,
                isLoading = isLoading,
                loadMoreError = loadMoreError,
                onRetry = onRetry,
            )(this)
        },
    )
}

// endregion

// region EmptyView
@Composable
internal fun EmptyView(modifier: Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "暂无榜单数据",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// endregion

// region ErrorView
@Composable
internal fun ErrorView(modifier: Modifier, onRetry: () -> Unit) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "加载失败",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
        )
        // Puts a 12 dp gap between the failure message and the retry button.
        LayoutSpacers.VerticalSpace(12, Modifier)
        TextButton(onClick  = onRetry) {
            Text("重试")
        }
    }
}

// endregion

// region LoadingView
@Composable
internal fun LoadingView(modifier: Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = "正在加载榜单...",
            modifier = Modifier.padding(top = 12.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

// endregion

// region RankBadge
@Composable
internal fun RankBadge(rank: Int) {
    // Modifier order matters: the outer 12 dp padding sits outside the clip and acts as a margin,
    // clip then background draws the rounded pill, and the inner padding spaces the text inside
    // it; rank 3 renders as "#3".
    Text(
        text = "#$rank",
        modifier = Modifier
            .padding(12.dp)
            .clipRounded(12f)
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.85f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelLarge.copy(
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
        ),
    )
}

// endregion

// region TopChartsScreen
@Composable
fun TopChartsScreen(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    viewModel: TopChartsViewModel = viewModel(
        factory = remember(backStackEntry) { TopChartsViewModelFactory(backStackEntry) }
), ) {
    // Runs in the composable body, so it logs the route arguments on every recomposition, not only
    // once.
    Log.d("TopChartsScreen", "TopChartsScreen entry args=${backStackEntry.arguments}")
    // The State holder is kept as well as the delegated value because TopChartsContent receives
    // the holder and reads the state itself.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // A running load only counts as initial when no podcasts are loaded; isLoading true with 20
    // podcasts already present gives false.
    val isLoadingInitial = uiState.isLoading && uiState.podcasts.isEmpty()
    // An error raised after podcasts are loaded leaves this false, so it can only reach the
    // content through uiState.
    val hasError = uiState.error != null && uiState.podcasts.isEmpty()

    // A blank title, for example "" or "  ", falls back to the fixed label.
    Scaffold(
        topBar = { TopBarLambda(title = uiState.title.takeIf { it.isNotBlank() } ?: "热门榜单", navController = navController ) },
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        content = { padding ->
            TopChartsContent(
                isLoadingInitial = isLoadingInitial,
                hasError = hasError,
                viewModel = viewModel,
                navController = navController,
                uiState = uiStateHolder,
            )(padding)
        },
    )
}

// endregion

// region TopPodcastCard
@Composable
internal fun TopPodcastCard(
    podcast: TopPodcast,
    rank: Int,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The onClick overload of Card makes the whole card surface clickable with onClick.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        onClick = onClick,
    ){
        // Builds a TopPodcastCard from podcast and rank through an overload with no modifier or
        // onClick, and runs its Content inside the card's column scope.
        with(TopPodcastCard(podcast = podcast, rank = rank, )) { Content() }
    }
}

// endregion
