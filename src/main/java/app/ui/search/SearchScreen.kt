/*
 * Draws the search tab and its result parts: section headers, episode result cards and the
 * pre-search hint. SearchScreen takes a SearchViewModel scoped to the back stack entry, collects
 * its state, and picks one view from that state: hint, spinner, error with retry, no results, or a
 * LazyColumn filled by PodcastListContent. Navigation to the full podcast list or a podcast page,
 * loading more and replaying the query all go through navController or view model actions passed
 * into that list.
 */
package app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.clipRounded
import app.discover.LambdaDispatcher
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.components.StableAsyncImage
import com.alderel.AIPodcast.data.models.TopEpisode
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.discover.ToastHandler
import app.podcast.repository.PodcastRepository2
import app.ui.podcast.ActionReference
import app.ui.podcast.NavigationClickAction

/** Icons of the search bar: the bodies of discover LambdaDispatcher 0 (clear) and 2 (back). */
@Suppress("UNCHECKED_CAST")
object SearchLambdas {
    /**
     * Created once as object fields, so every composition reuses the same lambda instances.
     */
    @JvmField val clearButtonIcon = composableLambdaInstance(-1680074437, false, LambdaDispatcher(0)) as @Composable () -> Unit
    @JvmField val backButtonIcon = composableLambdaInstance(-1013884919, false, LambdaDispatcher(2)) as @Composable () -> Unit
}

/** The label of the button closing the search results. */
object SearchComposables {
    /**
     * A RowScope lambda, so it can be a button's content directly.
     */
    @JvmField val lambda: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("返回") }
}

/** A results section title ("播客", "单集"), with "查看全部" when [showMore]. */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    showMore: Boolean = false,
    onMore: () -> Unit = {},
) {
    // The caller's modifier comes first, so its padding and other settings apply before the full
    // width.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title the remaining width, pushing 查看全部 to the row's end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        )
        // Only this text is clickable, not the whole header.
        if (showMore) {
            Text(
                text = "查看全部",
                modifier = Modifier.clickable(onClick = onMore),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** One episode result: cover, podcast name, title and length. */
@Composable
fun EpisodeResultCard(episode: TopEpisode, onClick: () -> Unit) {
    // The Chinese title is used after trimming. A null, empty or whitespace-only value falls back
    // to name.
    val title = episode.nameZh?.trim()?.takeIf { it.isNotBlank() } ?: episode.name
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Falls back to the podcast's image when the episode has none.
        StableAsyncImage(
            url = episode.imageUrl ?: episode.podcastImageUrl,
            contentDescription = title,
            modifier = Modifier.size(56.dp).clipRounded(8.dp),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(1f)) {
            // A null or blank podcast name leaves out that line entirely.
            episode.podcastName?.takeIf { it.isNotBlank() }?.let {
                Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Text(title, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Duration is shown in whole minutes by integer division: 125 gives 2分钟. A null or
            // zero duration shows no length line.
            episode.duration?.takeIf { it > 0 }?.let {
                Text("${it / 60}分钟", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** What the search page shows before a search: a hint. */
@Composable
fun PlaceholderView() {
    // Fills the page and centres the hint both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("输入关键词，搜索播客和单集", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The search tab (route `search?query=`): the search bar, then the podcasts (first three; with more, "查看全部"
 * opens `podcast-list?query=`) and the episodes of the last submitted query, more episodes loading near the
 * end of the list. A tapped podcast opens its page, a tapped episode plays through [onPlayEpisode].
 */
@Composable
fun SearchScreen(navController: NavHostController, backStackEntry: NavBackStackEntry, onPlayEpisode: (TopEpisode) -> Unit) {
    // The view model is scoped to this back stack entry, so it survives recomposition and lasts as
    // long as that destination. It is built with the entry's SavedStateHandle and a new
    // repository.
    val viewModel: SearchViewModel = viewModel(
        backStackEntry,
        factory = viewModelFactory { initializer { SearchViewModel(createSavedStateHandle(), PodcastRepository2()) } },
    )
    // Collected as State, and uiState itself is also passed to the search bar.
    val uiState = viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // The search bar: app/ui/screens/LambdaDispatcher's last case.
        (app.ui.screens.LambdaDispatcher(5, navController, viewModel, focusManager, uiState) as @Composable () -> Unit)()
        val state = uiState.value
        // Counts as no results only when both lists are empty. Any podcast or any episode is
        // enough to show the list.
        val noResults = state.podcasts.isEmpty() && state.episodes.isEmpty()
        // The order of cases matters. A blank submitted query always shows the hint. Otherwise,
        // with no results, loading beats error and error beats the no-results text.
        when {
            state.initialQuery.isBlank() -> PlaceholderView()
            noResults && state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            noResults && state.error != null -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                Text("加载失败", color = MaterialTheme.colorScheme.error)
                // Remembered per view model, so the retry action object is not rebuilt on every
                // recomposition.
                TextButton(onClick = remember(viewModel) { ActionReference(viewModel, 10) }) { Text("重试") }
            }
            // No results, not loading and no error: the search finished empty.
            noResults -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                Text("未找到相关结果", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The results list: the first commit's PodcastListContent.
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
                content = PodcastListContent(
                    state.podcasts, state.episodes, state.hasMoreEpisodes,
                    onRetry = { navController.navigate("podcast-list?query=" + Uri.encode(state.initialQuery)) },
                    onPodcastClick = { navController.navigate("podcast/" + it.uuid) },
                    onLoadMore = NavigationClickAction(navController, 21),
                    onEpisodeClick = ToastHandler(context, 9),
                    onSubscribeClick = ToastHandler(context, 10),
                    onHeaderClick = onPlayEpisode,
                    isLoading = state.isLoadingMore,
                    onRefresh = ActionReference(viewModel, 11),
                    onBack = NavigationClickAction(navController, 24),
                ),
            )
        }
    }
}
