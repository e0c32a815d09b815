@file:JvmName("FollowScreenKt")

package app.ui.follow

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import app.ui.compose.LazyItemRenderer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.playback2.PlaybackSource
import app.ui.components.StableAsyncImage
import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Route `follow`: signed out it asks to sign in; signed in it shows the recent episodes of the
 * followed podcasts (titles can be translated) and the followed podcasts, on two pager pages.
 * [content] plays an episode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun followScreen(content: (TopEpisode, PlaybackSource) -> Unit, navController: NavHostController) {
    val context = LocalContext.current
    val viewModel: FollowViewModel = viewModel(factory = remember(context) { FollowViewModelFactory(context.applicationContext) })
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // The first load for this user; later visits show what FollowManager holds and refresh on pull.
    LaunchedEffect(state.isSignedIn, state.userId) {
        if (state.isSignedIn && !viewModel.uiState.value.hasCompletedInitialLoad) viewModel.applySelectedLanguage()
    }
    val onAction = remember(navController) { NavigationCallbacks(navController, 7) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("关注", fontWeight = FontWeight.SemiBold) },
                actions = {
                    if (state.isSignedIn) {
                        TextButton(onClick = { navController.navigate("follow-list") }, modifier = Modifier.testTag("follow.list")) {
                            Text("关注列表")
                        }
                    }
                },
                windowInsets = androidx.compose.foundation.layout.WindowInsets(0, 0, 0, 0),
            )
        },
    ) { paddingValues ->
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            val hasContent = state.followedPodcasts.isNotEmpty() || state.recentEpisodes.isNotEmpty()
            // Not ready: signed in, nothing cached and the first load not done yet.
            val isLoadingFirst = state.isSignedIn && !hasContent && !state.hasCompletedInitialLoad && state.errorMessage == null
            val body = remember(navController, isLoadingFirst, hasContent, viewModel, content, onAction, uiState) {
                FollowScreenContent(navController, isLoadingFirst, hasContent, viewModel, content, onAction, uiState)
            }
            body.invoke(currentComposer, 0)
        }
    }
}

/** Signed out: a prompt and a button to the login screen. */
@Composable
fun notSignedInView(onLogin: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("登录后查看你关注的播客", style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onLogin, modifier = Modifier.testTag("follow.login")) { Text("登录") }
    }
}

@Composable
fun followLoadingView() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** Pull-to-refresh around [content]; a pull calls [onRefresh]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun refreshableFollowState(isLoading: Boolean, onRefresh: () -> Unit, content: @Composable () -> Unit) {
    // The content sits in a one-item list, so a pull works on it even when it does not scroll.
    FollowPullToRefreshContainer(isLoading, onRefresh, Modifier.fillMaxSize(), refreshableFollowList(content))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowPullToRefreshContainer(refreshing: Boolean, onRefresh: () -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = modifier) {
        content()
    }
}

/** Nothing followed yet: a hint and a way to discover podcasts. */
@Composable
fun followEmptyView(navController: NavHostController) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("还没有关注任何播客", style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = { navController.navigate("discover") }) { Text("去发现") }
    }
}

/** The load failed and nothing is cached: the message and a retry. */
@Composable
fun followErrorView(onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("加载失败", color = MaterialTheme.colorScheme.error)
        TextButton(onClick = onRetry) { Text("重试") }
    }
}

/** Inline error above a list that still shows its items. */
@Composable
fun errorBanner(label: String, onAction: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
        TextButton(onClick = onAction) { Text("重试") }
    }
}

/**
 * The signed-in content: tabs over the pager of recent episodes and followed podcasts, with the
 * title translation switch on the first page.
 */
@Composable
fun followContent(
    state: FollowUiState,
    navController: NavHostController,
    onEpisodeClick: (Any?) -> Unit,
    onRefresh: () -> Unit,
    onToggleTranslate: () -> Unit,
    onAction: (Any?) -> Unit,
) {
    val pagerState = rememberPagerState { 2 }
    val scope = rememberCoroutineScope()
    @Suppress("UNCHECKED_CAST")
    val onSelect = remember(scope, pagerState) { PagerPageLauncher(0, scope, pagerState) as (Int) -> Unit }
    Column(Modifier.fillMaxSize()) {
        followTabsBar(listOf("最近更新", "我的关注"), pagerState.currentPage, onSelect)
        if (pagerState.currentPage == 0 && state.recentEpisodes.isNotEmpty()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("翻译标题", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                if (state.isRecentEpisodeTitleTranslating) {
                    CircularProgressIndicator(Modifier.size(18.dp).padding(end = 8.dp), strokeWidth = 2.dp)
                }
                Switch(
                    checked = state.isRecentEpisodeTitleTranslated,
                    onCheckedChange = { onToggleTranslate() },
                    modifier = Modifier.testTag("follow.translate-titles"),
                )
            }
            state.recentEpisodeTitleError?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = 16.dp))
            }
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            pageContent = followPagerPage(state, onEpisodeClick, onRefresh, onAction, navController),
        )
    }
}

@Composable
fun followTabsBar(pages: List<String>, index: Int, onSelect: (Int) -> Unit) {
    TabRow(selectedTabIndex = index) {
        pages.forEachIndexed { page, title ->
            Tab(selected = page == index, onClick = remember(page, onSelect) { IntCallbackThunk(page, 0, onSelect) }.let { thunk -> { thunk.invoke() } }, text = { Text(title) })
        }
    }
}

/** Page 0: the newest episodes of the followed podcasts; a tap plays, the podcast name opens it. */
@Composable
fun recentEpisodesPage(
    followState: FollowUiState,
    onEpisodeClick: (Any?) -> Unit,
    onRefresh: () -> Unit,
    onPodcastClick: (Any?) -> Unit,
) {
    FollowPullToRefreshContainer(followState.isLoading, onRefresh, Modifier.fillMaxSize()) {
        if (followState.recentEpisodes.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无更新") }
        } else {
            LazyColumn(Modifier.fillMaxSize().testTag("follow.recent"), contentPadding = PaddingValues(bottom = 24.dp)) {
                // Each row is compose.LazyItemRenderer kind 1: followEpisodeRow with the title translated while on.
                val episodes = followState.recentEpisodes
                items(
                    episodes.size,
                    key = { episodes[it].uuid },
                    itemContent = LazyItemRenderer(episodes, followState, onEpisodeClick, onPodcastClick) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
    }
}

@Composable
fun followEpisodeRow(episode: TopEpisode, translatedTitle: String?, onClick: () -> Unit, onPodcastClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StableAsyncImage.render(
            episode.imageUrl ?: episode.podcastImageUrl, episode.name, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
            ContentScale.Crop, Alignment.Center, null, null, null, null, currentComposer, 0, 0,
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(translatedTitle ?: episode.name, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            episode.podcastName?.let {
                Text(
                    it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    modifier = Modifier.clickable(onClick = onPodcastClick),
                )
            }
        }
    }
}

/** Page 1: the followed podcasts as a grid; a tap opens the podcast. */
@Composable
fun followedPodcastsPage(followState: FollowUiState, onRefresh: () -> Unit, onOpenPodcast: (Any?) -> Unit) {
    FollowPullToRefreshContainer(followState.isLoading, onRefresh, Modifier.fillMaxSize()) {
        if (followState.followedPodcasts.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("还没有关注任何播客") }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize().testTag("follow.podcasts"),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(followState.followedPodcasts, key = { it.taddyPodcastId }) { follow ->
                    val action = remember(follow, onOpenPodcast) { FollowCallbackAction(onOpenPodcast, follow, 1) }
                    followListItem(follow) { action.invoke() }
                }
            }
        }
    }
}

/** A followed podcast as a card: cover and name. */
@Composable
fun followListItem(follow: PodcastFollow, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.testTag("follow.podcast")) {
        with(FollowItemContent(follow)) { Content() }
    }
}
