package app.ui.search

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.login.clipRounded
import app.playback2.PlaybackSource
import app.ui.components.LazyIcons
import app.ui.components.SearchFieldDefaults
import app.ui.components.StableAsyncImage
import app.ui.components.adjustedContentPadding
import app.ui.screens.LambdaDispatcher
import com.alderel.AIPodcast.data.models.TopEpisode

/** Icons of the search bar (the bodies of discover LambdaDispatcher 0 and 2). */
object SearchLambdas {
    @JvmField val clearButtonIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Clear, contentDescription = "清空", tint = Color(SearchFieldDefaults.contentColor(currentComposer).toULong()))
    }
    @JvmField val backButtonIcon: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/** The label of the button closing the search results. */
object SearchComposables {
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
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        )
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

/**
 * The search box: a search icon, the text, a spinner while [isLoading], and the clear button
 * (screens LambdaDispatcher 4) while there is text. The keyboard's search action runs [onSearch].
 */
@Composable
fun SearchInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onSearchCleared: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val contentColor = Color(SearchFieldDefaults.contentColor(currentComposer).toULong())
    val clearButton = remember(query, onSearchCleared, keyboardController, focusRequester) {
        LambdaDispatcher(4, query, onSearchCleared, keyboardController, focusRequester)
    }
    Row(
        modifier = modifier
            .background(Color(SearchFieldDefaults.containerColor(currentComposer).toULong()), SearchFieldDefaults.shape)
            .padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Search, contentDescription = null, tint = contentColor, modifier = Modifier.size(20.dp))
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp).focusRequester(focusRequester),
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            decorationBox = { inner ->
                if (query.isEmpty()) Text("搜索播客、单集", color = contentColor, style = MaterialTheme.typography.bodyLarge)
                inner()
            },
        )
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        }
        @Suppress("UNCHECKED_CAST")
        (clearButton as @Composable () -> Unit)()
    }
}

/** One episode result: cover, podcast name, title and length. */
@Composable
fun EpisodeResultCard(episode: TopEpisode, onClick: () -> Unit) {
    val title = episode.nameZh?.trim()?.takeIf { it.isNotBlank() } ?: episode.name
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StableAsyncImage(
            url = episode.imageUrl ?: episode.podcastImageUrl,
            contentDescription = title,
            modifier = Modifier.size(56.dp).clipRounded(8.dp),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(1f)) {
            episode.podcastName?.takeIf { it.isNotBlank() }?.let {
                Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Text(title, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            episode.duration?.takeIf { it > 0 }?.let {
                Text("${it / 60}分钟", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** What the search page shows before a search: a hint. */
@Composable
fun PlaceholderView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("输入关键词，搜索播客和单集", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The `search?query=` page: the search bar (screens LambdaDispatcher's top bar) and the results:
 * podcasts (the first three, "查看全部" opens podcast-list) and episodes, loading more as the list
 * ends. A tapped episode plays through [content].
 */
@Composable
fun SearchScreen(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    content: (TopEpisode, PlaybackSource) -> Unit,
) {
    val viewModel: SearchViewModel = viewModel(factory = remember(backStackEntry) { SearchViewModelFactory(backStackEntry) })
    val uiState = viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    val topBar = remember(navController, viewModel, focusManager, uiState) {
        LambdaDispatcher(5, navController, viewModel, focusManager, uiState)
    }
    Scaffold(
        @Suppress("UNCHECKED_CAST")
        topBar = topBar as @Composable () -> Unit,
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        val state = uiState.value
        val empty = state.podcasts.isEmpty() && state.episodes.isEmpty()
        Column(Modifier.fillMaxSize().padding(padding)) {
            when {
                state.isLoading && empty -> LoadingContent()
                state.error != null && empty -> ErrorContent(onRetry = { viewModel.search(state.initialQuery) })
                state.initialQuery.isBlank() -> PlaceholderView()
                empty -> EmptyContent(state.initialQuery)
                else -> {
                    val listContent = PodcastListContent(
                        state.podcasts,
                        state.episodes,
                        state.hasMoreEpisodes,
                        { navController.navigate("podcast-list?query=${Uri.encode(state.initialQuery)}") },
                        { podcast -> navController.navigate("podcast/${podcast.uuid}") },
                        app.ui.podcast.ActionReference(viewModel, 11),
                        { episode -> content(episode, PlaybackSource.UNKNOWN) },
                        { },
                        { episode -> content(episode, PlaybackSource.UNKNOWN) },
                        state.isLoadingMore,
                        app.ui.podcast.ActionReference(viewModel, 11),
                        { navController.popBackStack() },
                    )
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = adjustedContentPadding(PaddingValues(horizontal = 20.dp, vertical = 12.dp)),
                        content = listContent,
                    )
                }
            }
        }
    }
}
