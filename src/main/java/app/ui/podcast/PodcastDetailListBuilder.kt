/*
 * Fills a lazy list for the podcast detail screen when it is invoked with a LazyListScope. The
 * list has an optional error line, then the podcast header with its expandable description, then
 * an actions section, then the body for the selected episode tab. Each tab body is exactly one of
 * these: a loading placeholder, an error row, an empty placeholder, or the episodes followed by an
 * optional footer row. Every State holder is read while the items are declared, so the list
 * matches their values at that moment. Error and footer rows share PodcastDetailItemContent, which
 * is told which case to show through its index argument.
 */
package app.ui.podcast

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.playback2.EpisodeDownloadTarget
import app.ui.ComposableLambdaGroup
import com.alderel.AIPodcast.data.models.PodcastEpisode
import com.alderel.AIPodcast.data.models.Podcast

/** Item content compiled as (LazyItemScope, Composer, Int) -> Unit, passed where LazyListScope.item takes its content. */
@Suppress("UNCHECKED_CAST")
private fun PodcastDetailItemContent.asItem() = this as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit

/**
 * 构建 Podcast 的 LazyColumn items 内容
 * 封装列表项的构建和状态判断逻辑
 */
internal class PodcastDetailListBuilder(
    private val errorMessageState: State<String?>,
    private val podcast: Podcast,
    private val expandedState: MutableState<Boolean>,
    private val pagingState: EpisodesTranslationUiState,
    private val isSubscribed: Boolean,
    private val viewModel: PodcastDetailViewModel,
    private val descriptionState: State<Boolean>,
    private val navController: NavHostController,
    private val uiState: State<PodcastDetailUiState>,
    private val selectedTabState: MutableState<Boolean>,
    private val onEpisodeClick: (Podcast, PodcastEpisode) -> Unit,
    private val onItemClick: (EpisodeDownloadTarget) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Items are added in call order, so the error line, header and actions always come before the
     * episodes.
     */
    override fun invoke(listScope: LazyListScope) {
        with(listScope) {
            // 显示错误提示
            if (!errorMessageState.value.isNullOrBlank()) {
                // The error line appears only for a non-blank message; orEmpty is still needed
                // because the State holds a nullable String.
                item {
                    Text(
                        text = errorMessageState.value.orEmpty(),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // Toggling writes the inverse into expandedState, a MutableState, so the header is
            // redrawn expanded or collapsed without any view-model call.
            item {
                PodcastHeader(
                    podcast = podcast,
                    isExpanded = expandedState.value,
                    onToggleExpand = { expandedState.value = !expandedState.value }
                )
            }
            // The builder's pagingState is handed to the actions section as its translationState.
            item {
                PodcastDetailActionsSection(
                    translationState = pagingState,
                    isSubscribed = isSubscribed,
                    viewModel = viewModel,
                    descriptionState = descriptionState,
                    navController = navController,
                    uiState = uiState,
                    selectedTabState = selectedTabState
                )
            }
            // Within each tab, loading takes precedence over error, error over empty, and only
            // then are episodes listed. Loading and empty are ComposableLambdaGroup kinds 11-14.
            when (uiState.value.selectedTab) {
                EpisodeFilter.ALL -> {
                    if (uiState.value.isLoading) {
                        item { ComposableLambdaGroup(11)(this) }
                    } else if (!uiState.value.error.isNullOrBlank()) {
                        // The index values used in this function are 0 for the main-tab error, 1
                        // for the main-tab footer, 2 for the hot-tab error and 3 for the hot-tab
                        // footer.
                        item(content = PodcastDetailItemContent(viewModel = viewModel, uiState = uiState, index = 0).asItem())
                    } else if (uiState.value.episodes.isEmpty()) {
                        item { ComposableLambdaGroup(12)(this) }
                    } else {
                        val episodes = uiState.value.episodes
                        // The lazy list keys each item by uuid, so every uuid must appear only
                        // once in the episode list.
                        items(
                            episodes,
                            key = { it.uuid },
                            itemContent = { episode ->
                                EpisodeItemComposable(episode, podcast, onEpisodeClick, uiState, onItemClick)
                            })
                        // The footer row appears while the next page is loading and also after a
                        // page request has failed. For example, with isLoadingMore false and
                        // loadMoreError "timeout", the footer still shows.
                        if (uiState.value.isLoadingMore || !uiState.value.loadMoreError.isNullOrBlank()) {
                            item(content = PodcastDetailItemContent(viewModel = viewModel, uiState = uiState, index = 1).asItem())
                        }
                    }
                }
                EpisodeFilter.HOT -> {
                    if (uiState.value.isLoadingHot) {
                        item { ComposableLambdaGroup(13)(this) }
                    } else if (!uiState.value.hotError.isNullOrBlank()) {
                        item(content = PodcastDetailItemContent(viewModel = viewModel, uiState = uiState, index = 2).asItem())
                    } else if (uiState.value.hotEpisodes.isEmpty()) {
                        item { ComposableLambdaGroup(14)(this) }
                    } else {
                        val episodes = uiState.value.hotEpisodes
                        // Builds the same kind of rows as the ALL tab, but from hotEpisodes.
                        items(
                            episodes,
                            key = { it.uuid },
                        ) { episode ->
                            EpisodeItemComposable(episode, podcast, onEpisodeClick, uiState, onItemClick = onItemClick)
                        }
                        // Uses the hot-list flags, isLoadingMoreHot and hotLoadMoreError, to
                        // decide whether to show the footer.
                        if (uiState.value.isLoadingMoreHot || !uiState.value.hotLoadMoreError.isNullOrBlank()) {
                            item(content = PodcastDetailItemContent(viewModel = viewModel, uiState = uiState, index = 3).asItem())
                        }
                    }
                }
            }
        }
    }
}
