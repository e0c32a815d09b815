/*
 * Builds the podcast detail page and its pieces. podcastDetailScreen gets a ViewModel per podcast
 * uuid, collects its state along with the sign-in and follow flows, and starts paging from the
 * list's scroll position. It fills a Scaffold with a top bar and a body, and it opens the
 * description sheet when the header asks for it. The header, the actions section and the episode
 * rows take the shared uiState as a State and read its value while they compose, so they follow
 * tab, sort and translation changes. PodcastDetailScreen holds the stateless row, placeholder,
 * footer, section header, follow button and sheet pieces those callers put together.
 */
package app.ui.podcast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.account.AppStores
import app.follow2.FollowManager
import app.playback2.EpisodeDownloadTarget
import app.playback2.PlaybackSource
import app.playlist.ScreenContentLambda
import app.ui.components.StableAsyncImage
import app.ui.components.rememberEpisodeDownloadAction
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode
import com.alderel.AIPodcast.data.models.TopEpisode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Route `podcast/{podcastUuid}`: header with the description sheet, all/hot tabs, sort, paged
 * episodes, translation, follow and play. [content] plays an episode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun podcastDetailScreen(content: (TopEpisode, PlaybackSource) -> Unit, navController: NavHostController, podcastUuid: String) {
    // The key includes the uuid, so two podcasts opened from the same navigation entry get
    // separate ViewModels. The factory is remembered per uuid, so it is built again only when the
    // uuid changes.
    val viewModel: PodcastDetailViewModel = viewModel(key = "podcast-detail-$podcastUuid", factory = remember(podcastUuid) { PodcastDetailViewModelFactory(podcastUuid) })
    val uiState = viewModel.uiState.collectAsState()
    val isLoggedIn = AppStores.isLoggedIn.collectAsState()
    val follows = FollowManager.follows.collectAsState()
    val followLoading = FollowManager.loading.collectAsState()
    val followError = FollowManager.error.collectAsState()
    // Computed on every recomposition from the collected follow list: true when any followed
    // entry's taddyPodcastId equals this route's uuid.
    val isSubscribed = follows.value.any { it.taddyPodcastId == podcastUuid }
    val descriptionExpanded = remember { mutableStateOf(false) }
    val sortMenuExpanded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val state = uiState.value
    val isHot = state.selectedTab == EpisodeFilter.HOT
    // Recomputed on each recomposition, so switching tabs makes the body's remember keys change
    // and rebuilds the content object.
    val sectionTranslation = viewModel.selectSection(state, isHot)

    // The next page loads when the last two rows come into view.
    LaunchedEffect(listState, viewModel) {
        // Here is a worked case: with 20 items and the last visible index at 18, 18 >= 18 gives
        // true. An empty list gives 0 >= -2, also true, so the emptiness checks below are what
        // stop a load. snapshotFlow emits only when the value changes, so one crossing into the
        // tail asks for at most one page.
        snapshotFlow { listState.layoutInfo.let { (it.visibleItemsInfo.lastOrNull()?.index ?: 0) >= it.totalItemsCount - 2 } }
            .collect { nearEnd ->
                val s = viewModel.stateFlow.value
                // No paging while the first load runs or before the podcast has arrived.
                if (!nearEnd || s.isLoading || s.podcast == null) return@collect
                if (s.selectedTab == EpisodeFilter.HOT) {
                    // The hot tab pages only when more exist, nothing for it is loading, a first
                    // page is present and the last page load did not fail. After a failure,
                    // loading goes on only once hotLoadMoreError is cleared.
                    if (s.hasMoreHotEpisodes && !s.isLoadingHot && !s.isLoadingMoreHot && s.hotEpisodes.isNotEmpty() && s.hotLoadMoreError == null) viewModel.loadNextSectionPage()
                } else if (s.hasMoreEpisodes && !s.isLoadingMore && s.episodes.isNotEmpty() && s.loadMoreError == null) {
                    // The all tab uses its own flags, so a page request in one tab never depends
                    // on the other's state.
                    viewModel.loadNextPage()
                }
            }
    }
    // Remembered per content callback, so rows get the same lambda across recompositions.
    val onEpisodeClick: (Podcast, PodcastEpisode) -> Unit = remember(content) { { podcast, episode -> TopEpisodeClickAction(content, episode, podcast, 0).invoke() } }
    val onDownload: (EpisodeDownloadTarget) -> Unit = rememberEpisodeDownloadAction(navController)
    // Back, the episode search, the podcast's share card and follow: the first commit's top bar (PodcastDetailLambda kind 0).
    val followed = remember(podcastUuid) { derivedStateOf<Boolean?> { follows.value.any { it.taddyPodcastId == podcastUuid } } }
    // The top bar and body are built from separate objects that share uiState. Both read it
    // themselves, so the Scaffold needs no change when the state moves.
    Scaffold(
        // Keyed on the sign-in state, which the bar holds as a plain flag: a change composes it afresh.
        topBar = { key(isLoggedIn.value) { (PodcastDetailLambda(navController, podcastUuid, state.podcast, isLoggedIn.value, uiState, followed, followLoading) as @Composable () -> Unit)() } },
        content = remember(viewModel, navController, sectionTranslation, isSubscribed, onEpisodeClick) {
            // The State holders go in as objects rather than values. The body reads them as it
            // composes, so they need no remember key of their own; only the listed keys rebuild
            // this object.
            ScreenContentLambda(listState, followError, uiState, sectionTranslation, isSubscribed, viewModel, isLoggedIn, navController, onEpisodeClick, onDownload, descriptionExpanded, sortMenuExpanded)
        }.composableContent(),
    )
    // The header's "more" opens the full description in a sheet, with its translation.
    val podcast = state.podcast
    // The sheet appears only while the flag is set and the podcast has loaded; dismissing it
    // clears the flag, and that removes it on the next composition.
    if (descriptionExpanded.value && podcast != null) {
        ModalBottomSheet(onDismissRequest = { descriptionExpanded.value = false }) {
            // The translate handler is remembered per ViewModel and controller, and isLoggedIn
            // goes in as a State so the handler can read the current sign-in value.
            PodcastDetailScreen.podcastDescriptionSheetContent(
                podcast, state.descriptionTranslation,
                remember(viewModel, navController) { DescriptionTranslateClickHandler(viewModel, navController, isLoggedIn) },
                isLoggedIn.value,
            )
        }
    }
}

/** The body compiled as (PaddingValues, Composer, Int) -> Unit, passed where a composable content lambda goes. */
@Suppress("UNCHECKED_CAST")
private fun ScreenContentLambda.composableContent() = this as @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit

/** The download menu button, compiled as (Composer, Int) -> Unit, passed where a composable slot goes. */
@Suppress("UNCHECKED_CAST")
private fun PodcastDetailSectionContent.asSlot() = this as @Composable () -> Unit

/** Cover, name, author and the first lines of the description; tapping the description opens the sheet. */
@Composable
fun PodcastHeader(podcast: Podcast, isExpanded: Boolean, onToggleExpand: () -> Unit) {
    // isExpanded changes only the label under the description; the description itself always stays
    // at three lines.
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            StableAsyncImage(podcast.imageUrl, podcast.name, Modifier.size(96.dp).clip(RoundedCornerShape(12.dp)), ContentScale.Crop)
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(podcast.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, maxLines = 3, overflow = TextOverflow.Ellipsis)
                // The author line is left out when the owner name is null or blank, so the name is
                // then the only text beside the cover.
                podcast.rssOwnerName?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        val description = podcast.description
        // A null or blank description leaves out the whole tappable block, so the sheet cannot be
        // opened from the header.
        if (!description.isNullOrBlank()) {
            Column(Modifier.fillMaxWidth().clickable(onClick = onToggleExpand).testTag("podcast.description")) {
                Text(description, style = MaterialTheme.typography.bodyMedium, maxLines = 3, overflow = TextOverflow.Ellipsis)
                Text(if (isExpanded) "收起" else "更多", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/** Tabs, sort and the episode translation switch, above the episode list. */
@Composable
fun PodcastDetailActionsSection(
    translationState: EpisodesTranslationUiState,
    isSubscribed: Boolean,
    viewModel: PodcastDetailViewModel,
    descriptionState: State<Boolean>,
    navController: NavHostController,
    uiState: State<PodcastDetailUiState>,
    selectedTabState: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Both callbacks share selectedTabState. That state is really the sort menu's open flag: it
    // becomes summaryExpanded below, which the dropdown uses as its expanded value.
    val onSelectTab = remember(viewModel) { SelectionCallback(viewModel, selectedTabState, 0) }
    val onSelectSort = remember(viewModel) { SelectionCallback(viewModel, selectedTabState, 1) }
    // Remembered on its inputs, so the translate tap keeps one handler across recompositions.
    val onTranslate = remember(descriptionState, navController, viewModel) { PodcastDetailClickHandler(navController, viewModel, descriptionState) }
    // A null modifier makes the header fall back to the plain Modifier.
    PodcastDetailScreen.EpisodeSectionHeader(
        selectedTab = uiState.value.selectedTab,
        sortOrder = uiState.value.sortOrder,
        summaryExpanded = selectedTabState.value,
        onToggleExpand = { selectedTabState.value = it },
        episodesTranslationState = translationState,
        videoAvailable = isSubscribed,
        onSelectTab = onSelectTab,
        onSelectSortOrder = onSelectSort,
        onSelectVideo = onTranslate,
        modifier = null,
    )
}

/** One episode row: title, date and length, the translated summary when shown; a tap plays it. */
@Composable
fun EpisodeItemComposable(
    episode: PodcastEpisode,
    podcast: Podcast,
    onEpisodeClick: (Podcast, PodcastEpisode) -> Unit,
    uiState: State<PodcastDetailUiState>,
    onItemClick: (EpisodeDownloadTarget) -> Unit,
) {
    // The row reads the shared state itself, so a tab switch or an arriving translation recomposes
    // it without new parameters.
    val state = uiState.value
    val isHot = state.selectedTab == EpisodeFilter.HOT
    val section = if (isHot) state.hotEpisodesTranslation else state.episodesTranslation
    // Summaries are keyed by the episode's position in the current tab's list. An episode not
    // found there gives index -1 and so the key "episode:-1".
    val index = (if (isHot) state.hotEpisodes else state.episodes).indexOfFirst { it.uuid == episode.uuid }
    val translated = section.translatedEpisodes[episode.uuid]
    val summary = section.translations["episode:$index"]
    // A full translation for the uuid wins. If there is none, a summary is shown as description
    // only, and the name falls back to the original.
    PodcastDetailScreen.episodeItem(
        episode, PodcastDetailScreen.episodeDate(episode.datePublished), { onEpisodeClick(podcast, episode) },
        translated ?: summary?.let { EpisodeTranslationContent(null, it) }, section.isTranslated,
        remember(episode, podcast, onItemClick) { PodcastDetailSectionContent(episode, podcast, onItemClick, 0) }.asSlot(),
    )
}

object PodcastDetailScreen {

    /**
     * Copies one episode into a TopEpisode together with its podcast's name, uuid, image and RSS
     * url. When the episode has no image of its own, the podcast cover is used.
     */
    @JvmStatic
    fun toTopEpisode(episode: PodcastEpisode, podcast: Podcast): TopEpisode = TopEpisode(
        uuid = episode.uuid,
        name = episode.name,
        description = episode.description,
        audioUrl = episode.audioUrl,
        imageUrl = episode.imageUrl ?: podcast.imageUrl,
        datePublished = episode.datePublished,
        duration = episode.duration,
        podcastName = podcast.name,
        podcastUuid = podcast.uuid,
        podcastImageUrl = podcast.imageUrl,
        guid = episode.guid,
        podcastRssUrl = podcast.rssUrl,
        tags = episode.tags,
        isColdEpisode = episode.isColdEpisode,
    )

    /** Seconds since the epoch as yyyy-MM-dd; empty when unknown. */
    fun episodeDate(seconds: Int?): String =
        seconds?.takeIf { it > 0 }?.let { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(it * 1000L)) } ?: ""

    /**
     * One clickable row followed by an inset divider. trailing, when it is given, sits to the
     * right of the title.
     */
    @Composable
    fun episodeItem(
        episode: PodcastEpisode,
        date: String,
        onClick: () -> Unit,
        translation: EpisodeTranslationContent?,
        showTranslation: Boolean,
        trailing: (@Composable () -> Unit)?,
    ) {
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).testTag("podcast.episode").padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // With translation on, a missing translation or a null translated name shows the
            // original name, so the title is never empty.
            val name = if (showTranslation) translation?.name ?: episode.name else episode.name
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                trailing?.invoke()
            }
            // Whole minutes are rounded up: 61 s gives (61+59)/60 = 2, 60 s gives 1. A duration of
            // zero, a negative one or none at all leaves the minutes out.
            val minutes = episode.duration?.takeIf { it > 0 }?.let { "${(it + 59) / 60} 分钟" }
            // A blank date is dropped before joining, so there is no stray separator. For example,
            // "" and 125 s give just "3 分钟".
            Text(listOfNotNull(date.ifBlank { null }, minutes).joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Same fallback as the title: with translation on, a null translated description shows
            // the original.
            val description = if (showTranslation) translation?.description ?: episode.description else episode.description
            // A null or blank description adds no line, so the row shrinks to title and meta.
            description?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        HorizontalDivider(Modifier.padding(horizontal = 16.dp))
    }

    @Composable
    fun episodeSectionLoadingPlaceholder() {
        // Centred spinner used while a section's first page loads.
        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }

    @Composable
    fun episodeSectionEmptyState(message: String) {
        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
            Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

    @Composable
    fun episodeSectionErrorState(message: String, onRetry: () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A blank message falls back to a fixed failure text, so the error block is never
            // empty.
            Text(message.ifBlank { "加载失败" }, color = MaterialTheme.colorScheme.error)
            TextButton(onClick = onRetry) { Text("重试") }
        }
    }

    /** Under the last episode: a spinner while the next page loads, or its error with a retry. */
    @Composable
    fun episodePaginationFooter(isLoadingMore: Boolean, error: String?, onLoadMore: () -> Unit) {
        // When neither loading nor an error is present, the footer is an empty padded box.
        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            // Loading wins over an error: a retry in progress shows the spinner even if the old
            // error is still set.
            if (isLoadingMore) {
                CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
            } else if (!error.isNullOrBlank()) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    // The retry calls onLoadMore directly, not through the scroll check in
                    // podcastDetailScreen.
                    TextButton(onClick = onLoadMore) { Text("加载更多") }
                }
            }
        }
    }

    @Composable
    fun episodeSectionTabButton(text: String, onClick: () -> Unit, selected: Boolean) {
        TextButton(onClick = onClick) {
            Text(text, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

    /**
     * All/hot tabs; on the all tab the sort menu (latest, oldest; [summaryExpanded] keeps it open);
     * the switch between original and translated episode texts.
     */
    @Composable
    @JvmStatic
    fun EpisodeSectionHeader(
        selectedTab: EpisodeFilter,
        sortOrder: String,
        summaryExpanded: Boolean,
        onToggleExpand: (Boolean) -> Unit,
        episodesTranslationState: EpisodesTranslationUiState,
        videoAvailable: Boolean,
        onSelectTab: (Any) -> Unit,
        onSelectSortOrder: (Any) -> Unit,
        onSelectVideo: () -> Unit,
        modifier: Modifier?,
    ) {
        // A null modifier falls back to Modifier, so callers may pass null.
        Row((modifier ?: Modifier).fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            episodeSectionTabButton("全部", { onSelectTab(EpisodeFilter.ALL) }, selectedTab == EpisodeFilter.ALL)
            episodeSectionTabButton("热门", { onSelectTab(EpisodeFilter.HOT) }, selectedTab == EpisodeFilter.HOT)
            Spacer(Modifier.weight(1f))
            // The sort control exists only on the all tab; the hot tab has no order menu.
            if (selectedTab == EpisodeFilter.ALL) {
                Box {
                    // The button only opens the menu; the choice happens in the items.
                    TextButton(onClick = { onToggleExpand(true) }, modifier = Modifier.testTag("podcast.sort")) {
                        // Any sortOrder other than "latest" shows the oldest label.
                        Text(if (sortOrder == "latest") "最新" else "最早")
                    }
                    // Dismissing closes the menu through the same callback.
                    DropdownMenu(expanded = summaryExpanded, onDismissRequest = { onToggleExpand(false) }) {
                        // An item passes its order string and does not close the menu itself; the
                        // menu closes only if onSelectSortOrder clears the flag.
                        DropdownMenuItem(text = { Text("最新", fontWeight = if (sortOrder == "latest") FontWeight.Bold else null) }, onClick = { onSelectSortOrder("latest") })
                        DropdownMenuItem(text = { Text("最早", fontWeight = if (sortOrder == "oldest") FontWeight.Bold else null) }, onClick = { onSelectSortOrder("oldest") })
                    }
                }
            }
            // Disabled while translating, so one press cannot send a second request before the
            // first ends.
            TextButton(onClick = onSelectVideo, enabled = !episodesTranslationState.isTranslating, modifier = Modifier.testTag("podcast.translate")) {
                if (episodesTranslationState.isTranslating) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    // The label shows the action a tap will take: back to the original when
                    // translated, otherwise translate.
                    Text(if (episodesTranslationState.isTranslated) "原文" else "翻译")
                }
            }
        }
    }

    /** Follow/unfollow in the top bar; signed out, a tap asks for login instead. */
    @Composable
    fun followActionButton(podcast: Podcast?, isLoggedIn: Boolean, followed: Boolean, loading: Boolean, onLogin: () -> Unit) {
        // onPrimary is used as the content color on the filled button; the outlined button below
        // gets primary instead.
        val color = MaterialTheme.colorScheme.onPrimary.value.toLong()
        // When signed out, a tap always goes to login, even before the podcast loads. When signed
        // in with no podcast, it does nothing.
        val action = { if (!isLoggedIn) onLogin() else if (podcast != null) PodcastPlayAction(true, {}, podcast, followed).invoke() }
        // The followed state picks the outlined style and the not-followed state the filled one.
        // Both are disabled until the podcast loads and while a follow change is in flight.
        if (followed) {
            OutlinedButton(onClick = action, enabled = podcast != null && !loading, modifier = Modifier.testTag("podcast.follow"), content = FollowButtonContent(MaterialTheme.colorScheme.primary.value.toLong(), loading, true).asContent())
        } else {
            Button(onClick = action, enabled = podcast != null && !loading, modifier = Modifier.testTag("podcast.follow"), content = FollowButtonContent(color, loading, false).asContent())
        }
        // Keeps a gap after the button whichever style was chosen.
        Spacer(Modifier.width(8.dp))
    }

    /** The full description, its translation (needs login) and the switch between the two. */
    @Composable
    @JvmStatic
    fun podcastDescriptionSheetContent(podcast: Podcast, translation: TranslationContentUiState, onTranslate: () -> Unit, isLoggedIn: Boolean) {
        // The sheet body scrolls with the sheet's own content; the full description is shown with
        // no line limit.
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("简介", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // Disabled while a translation runs, which blocks a second request.
                TextButton(onClick = onTranslate, enabled = !translation.isTranslating, modifier = Modifier.testTag("podcast.description.translate")) {
                    if (translation.isTranslating) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                    else Text(if (translation.isTranslated) "原文" else if (isLoggedIn) "翻译" else "登录后翻译")
                }
            }
            // If the state says translated but no text came back, the original description is
            // shown.
            val text = if (translation.isTranslated) translation.translatedText ?: podcast.description else podcast.description
            // A podcast with no description shows an empty text rather than failing.
            Text(text.orEmpty(), style = MaterialTheme.typography.bodyMedium)
            // The error is shown under the text whether or not a translation is being shown.
            translation.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // Bottom room so the last line is not pressed against the sheet's edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}
