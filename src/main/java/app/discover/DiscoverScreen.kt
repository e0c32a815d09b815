package app.discover

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.follow2.FollowManager
import app.login.clipRounded
import app.ui.components.PodcastQuickFollowButton
import app.ui.components.StableAsyncImage
import app.ui.components.withMiniPlayerSafeArea
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.VoiceClonePodcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Text of the discover search box; the highlight words are drawn in the accent colour. */
const val DISCOVER_SEARCH_PLACEHOLDER = "搜索专区，如 科技、健康、日语"
val DISCOVER_SEARCH_HIGHLIGHT_WORDS = listOf("科技", "健康", "日语")

/** Tags offered under the discover search box; each scrolls discover to its zone. */
val DISCOVER_QUICK_TAGS = listOf("科技", "投资", "健康", "女性", "语言初学", "儿童", "韩语", "日语")

/**
 * Words that name a zone, and the zone's row in the discover list (0 is the header). The English
 * keys are the scroll targets of the quick-tag actions (NavigationAction 12–18).
 */
private val DISCOVER_ZONE_WORDS: List<Pair<List<String>, Int>> = listOf(
    listOf("global", "全球", "精选") to 1,
    listOf("tech", "科技", "硅谷") to 2,
    listOf("investing", "投资") to 3,
    listOf("health", "健康") to 4,
    listOf("women", "女性") to 5,
    listOf("language_beginners", "语言", "初学") to 6,
    listOf("kids", "儿童") to 7,
    listOf("korean", "韩语", "韩国") to 8,
    listOf("japanese", "日语", "日本") to 9,
)

/** [text] with each occurrence of [highlightWords] in the accent colour. */
@Composable
fun highlightSearchText(text: String, highlightWords: List<String>): AnnotatedString {
    val accent = MaterialTheme.colorScheme.primary
    return buildAnnotatedString {
        append(text)
        for (word in highlightWords) {
            var start = text.indexOf(word)
            while (word.isNotEmpty() && start >= 0) {
                addStyle(SpanStyle(color = accent, fontWeight = FontWeight.SemiBold), start, start + word.length)
                start = text.indexOf(word, start + word.length)
            }
        }
    }
}

/** Hands [target] to the previous screen (discover) as its scroll target and returns to it. */
fun NavHostController.popBackWithScrollTarget(target: String) = popBackWithScrollTarget(this, target)

/** The discover list row showing the zone that [target] names (a zone word, or a podcast name in it); -1 if none. */
internal fun discoverRowFor(target: String, state: DiscoverUiState): Int {
    val query = target.trim().lowercase()
    if (query.isEmpty()) return -1
    DISCOVER_ZONE_WORDS.firstOrNull { (words, _) -> words.any { query.contains(it) || it.contains(query) } }?.let { return it.second }
    val zones = listOf(state.voiceClone, state.siliconValley, state.investorZone, state.healthZone, state.womenZone,
        state.languageBeginners, state.kidsZone, state.koreanZone, state.japaneseZone)
    val index = zones.indexOfFirst { zone -> zone.items.any { it.name.lowercase().contains(query) } }
    return if (index < 0) -1 else index + 1
}

/**
 * Shows [message] in the discover banner: [visibleState] turns on, the previous hide (held in
 * [jobState]) is cancelled, and the banner hides again after 2 s (UpdateCheckCoroutine 0).
 */
fun runSearch(
    scope: CoroutineScope,
    visibleState: MutableState<*>,
    jobState: MutableState<*>,
    messageState: MutableState<*>,
    message: String,
) {
    @Suppress("UNCHECKED_CAST")
    val visible = visibleState as MutableState<Any?>
    @Suppress("UNCHECKED_CAST")
    val job = jobState as MutableState<Any?>
    @Suppress("UNCHECKED_CAST")
    (messageState as MutableState<Any?>).value = message
    (job.value as? Job)?.cancel()
    visible.value = true
    job.value = scope.launch(block = UpdateCheckCoroutine(visible, 0))
}

/** The search box at the top of discover; a tap opens discover search. */
@Composable
fun DiscoverHeaderItem(modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clipRounded(18.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(Icons.Filled.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(
            text = highlightSearchText(DISCOVER_SEARCH_PLACEHOLDER, DISCOVER_SEARCH_HIGHLIGHT_WORDS),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
        )
    }
}

/**
 * One discover zone: title, subtitle and a row of its podcasts, each opening its detail page and
 * carrying a follow button. A follow made here is announced through [onFollowItem]; failures and
 * messages from the button go to [onToast]; a signed-out tap goes to [onNavigate] (login).
 */
@Composable
fun VoiceCloneSection(
    title: String,
    subtitle: String,
    state: DiscoverSectionState,
    navController: NavHostController,
    onFeedClick: () -> Unit,
    onNavigate: () -> Unit,
    onFollowItem: (String) -> Unit,
    onToast: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 20.dp),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        )
        Text(
            text = subtitle,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 2.dp, bottom = 10.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        when {
            state.isLoading && state.items.isEmpty() ->
                Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            state.errorMessage != null && state.items.isEmpty() ->
                Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(state.errorMessage, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = onFeedClick) { Text("重试") }
                }
            else -> LazyRow(
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(state.items, key = { it.uuid }) { item ->
                    DiscoverPodcastCard(item, navController, onNavigate, onFollowItem, onToast)
                }
            }
        }
    }
}

@Composable
private fun DiscoverPodcastCard(
    item: VoiceClonePodcast,
    navController: NavHostController,
    onNavigate: () -> Unit,
    onFollowItem: (String) -> Unit,
    onToast: (String) -> Unit,
) {
    val podcast = remember(item) {
        Podcast(item.uuid, item.name, item.description, item.language, item.imageUrl, item.rssUrl, item.rssOwnerName)
    }
    Column(
        modifier = Modifier.width(120.dp).clickable(onClick = remember(navController, item) { PodcastNavAction(navController, item) }),
    ) {
        Box {
            StableAsyncImage(
                url = item.imageUrl,
                contentDescription = item.name,
                modifier = Modifier.size(120.dp).clipRounded(12.dp),
                contentScale = ContentScale.Crop,
            )
            PodcastQuickFollowButton(
                podcast = podcast,
                modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp),
                onNavigateLogin = onNavigate,
                onNameResolved = onToast,
                onQueryChanged = { resolved ->
                    // The button asks for the change; the follow list decides which one it is.
                    if (FollowManager.followedPodcastIds.contains(resolved.uuid)) {
                        FollowManager.unfollowPodcast(resolved)
                    } else {
                        FollowManager.followPodcast(resolved)
                        onFollowItem(resolved.name)
                    }
                },
            )
        }
        Text(
            text = item.name,
            modifier = Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        item.rssOwnerName?.takeIf { it.isNotBlank() }?.let {
            Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
        }
    }
}

/**
 * The discover tab: the search box, then the nine zones. Returning from discover search with a
 * `discover_scroll_target` scrolls to the zone it names. Follows are announced in a banner.
 */
@Composable
fun DiscoverScreen(navController: NavHostController, viewModel: DiscoverViewModel?) {
    val model: DiscoverViewModel = viewModel ?: viewModel()
    val uiState = model.state.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val bannerVisible = remember { mutableStateOf<Any?>(false) }
    val bannerJob = remember { mutableStateOf<Any?>(null) }
    val bannerMessage = remember { mutableStateOf<Any?>(null) }
    val listState = rememberLazyListState()
    val entry = remember(navController) { navController.getBackStackEntry("discover") }
    val scrollTarget by entry.savedStateHandle.getStateFlow<String?>("discover_scroll_target", null).collectAsState()
    LaunchedEffect(scrollTarget) {
        val target = scrollTarget ?: return@LaunchedEffect
        val row = discoverRowFor(target, uiState.value)
        if (row >= 0) listState.animateScrollToItem(row)
        // Cleared once handled, so returning to discover later does not scroll again.
        entry.savedStateHandle["discover_scroll_target"] = null
    }
    val listContent = remember(navController, model, scope, context) {
        PodcastListBuilder(navController, model, scope, context, uiState, bannerVisible, bannerJob, bannerMessage)
    }
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp).withMiniPlayerSafeArea(),
            content = listContent,
        )
        AnimatedVisibility(
            visible = bannerVisible.value == true,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp),
        ) {
            Text(
                text = bannerMessage.value as? String ?: "",
                modifier = Modifier
                    .background(Color(0xCC000000), RoundedCornerShape(20.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color.White,
            )
        }
    }
}
