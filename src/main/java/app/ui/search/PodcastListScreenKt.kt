/*
 * Renders the podcast search results screen as Compose UI. PodcastListScreen obtains a
 * PodcastListViewModel tied to the back-stack entry and collects its state. Inside a Scaffold, it
 * passes that state to ScreenContentLambda3, with a back-navigation top bar. The other composables
 * are per-state bodies: a centred empty message, an error with a retry button, a loading spinner,
 * and a LazyColumn of podcast cards. PodcastListItem draws one row and requests the next page when
 * the row is near the end.
 */
@file:JvmName("PodcastListScreenKt")   // the Java restart lambdas and NavContentRouter name this class

package app.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.Podcast
import app.ui.components.withMiniPlayerSafeArea
import app.ui.compose.BackNavigationLambda
import app.ui.compose.ScreenContentLambda3

@Composable
fun EmptyContent(
    query: String
) {
    // Both lines are centred in the whole available area, and the second, smaller line sits 8dp
    // below the first.
    val modifier = Modifier.fillMaxSize()
    val verticalArrangement = Arrangement.Center
    val horizontalAlignment = Alignment.CenterHorizontally
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        Text(
            text = "未找到相关播客",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "请尝试其他关键词",
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
fun ErrorContent(
    onRetry: () -> Unit
) {
    // The 24dp side padding keeps the error text and button off the screen edges.
    val modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)
    val verticalArrangement = Arrangement.Center
    val horizontalAlignment = Alignment.CenterHorizontally

    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        Text(
            text = "加载失败",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The retry button only calls onRetry, so the caller decides what retrying does.
        TextButton(onClick = onRetry) {
            ButtonLabel()
        }
    }
}

/** The retry button's label. */
@Composable
fun ButtonLabel() {
    Text("重试")
}

@Composable
fun LoadingContent() {
    // The spinner and its label are centred together, with the label 12dp below the spinner.
    val modifier = Modifier.fillMaxSize()
    val verticalArrangement = Arrangement.Center
    val horizontalAlignment = Alignment.CenterHorizontally
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        CircularProgressIndicator()
        Text(
            text = "搜索中...",
            modifier = Modifier.padding(top = 12.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun PodcastListCard(
    podcast: Podcast,
    onCardClick: () -> Unit,
    onItemClick: () -> Unit,
    onPlayClick: (String) -> Unit,
    onMoreClick: (String) -> Unit
) {
    // A click on the card itself calls onCardClick, while the inner content gets onItemClick, so
    // there are two separate tap paths. The play and more callbacks are passed through unchanged.
    Card(
        onClick = onCardClick,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        PodcastCardContent(
            variant = 0,
            podcast = podcast,
            onClick = onItemClick,
            onPlayClick = onPlayClick,
            onMoreClick = onMoreClick
        )
    }
}

@Composable
fun PodcastListContent(
    podcastList: List<Podcast>,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onPodcastClick: (Podcast) -> Unit,
    onItemClick: () -> Unit,
    onPlayClick: (String) -> Unit,
    onMoreClick: (String) -> Unit
) {
    // The surface background fills the whole list area, including the padded edges.
    val modifier = Modifier.fillMaxSize()
        .background(MaterialTheme.colorScheme.surface)

    // The base padding of 20dp horizontal and 12dp vertical gets the mini player's inset below
    // before the list uses it.
    val paddingValues = (
        PaddingValues(horizontal = 20.dp, vertical = 12.dp)
    ).withMiniPlayerSafeArea()

    // Each card is separated from the next by 16dp, and the content padding scrolls with the
    // items.
    LazyColumn(
        modifier = modifier,
        contentPadding = paddingValues,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Arguments are positional, so their order must follow podcastListItems, which puts
        // hasMore and onLoadMore last, unlike this function's own parameters.
        podcastListItems(
            podcastList,
            isLoadingMore,
            onPodcastClick,
            onItemClick,
            onPlayClick,
            onMoreClick,
            hasMore,
            onLoadMore
        )
    }
}

/** The result rows, then the loading-more footer while a page loads (PodcastLazyListContent). */
fun LazyListScope.podcastListItems(
    podcasts: List<Podcast>,
    isLoadingMore: Boolean,
    onPodcastClick: (Podcast) -> Unit,
    onItemClick: () -> Unit,
    onPlayClick: (String) -> Unit,
    onMoreClick: (String) -> Unit,
    hasMore: Boolean,
    onLoadMore: () -> Unit
) = PodcastLazyListContent(podcasts, isLoadingMore, onPodcastClick, onItemClick, onPlayClick, onMoreClick, hasMore, onLoadMore)(this)

/**
 * Row [index] of [podcasts]; a tap opens it. One of the last three rows asks for the next page, once per
 * podcast shown there, while more may follow and none is loading.
 */
@Composable
fun PodcastListItem(
    podcasts: List<Podcast>,
    onPodcastClick: (Podcast) -> Unit,
    onItemClick: () -> Unit,
    onPlayClick: (String) -> Unit,
    onMoreClick: (String) -> Unit,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    allPodcasts: List<Podcast>,
    onLoadMore: () -> Unit,
    index: Int
) {
    // Indexing throws if index lies outside podcasts, so callers must pass an index from its
    // range.
    val podcast = podcasts[index]
    PodcastListCard(podcast, { onPodcastClick(podcast) }, onItemClick, onPlayClick, onMoreClick)
    // The threshold uses allPodcasts, not podcasts. With 20 podcasts, lastIndex is 19 and the
    // threshold is 17, so rows 17 to 19 qualify. With 2 podcasts, the threshold is -1, so every
    // row qualifies.
    if (hasMore && !isLoadingMore && index >= allPodcasts.lastIndex - 2) {
        // The effect is keyed on the uuid, so it fires once when a qualifying row enters
        // composition. It leaves composition while isLoadingMore is true. If the row still
        // qualifies after loading ends, it fires again.
        LaunchedEffect(podcast.uuid) { onLoadMore() }
    }
}

@Composable
fun PodcastListScreen(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    viewModel: PodcastListViewModel = viewModel(
        factory = remember(backStackEntry) { PodcastListViewModelFactory(backStackEntry) }
    )
) {
    // The State object itself, not its value, is handed to the content lambda, so reads happen
    // there and recompose only that content.
    val uiState = viewModel.state.collectAsState()

    val context = LocalContext.current

    Scaffold(
        topBar = {
            BackNavigationLambda(navController, 22)()
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        ScreenContentLambda3(viewModel, navController, context, uiState, 4)(innerPadding, currentComposer, 0)
    }
}
