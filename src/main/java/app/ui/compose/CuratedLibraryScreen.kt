/*
 * Renders a paged list of curated episodes under a sort toggle and a category dropdown, all driven
 * by a view model's UI state. CuratedLibraryScreen collects that state and passes each snapshot,
 * with callbacks into the view model, to CuratedLibraryContent, which it may wrap in a Scaffold
 * with a back button. The content's LazyColumn shows the filter bar first, then one row per
 * episode, then either a trigger that loads the next page or an end-of-list footer. Sort and tag
 * choices go back up through the callbacks, and each new state recomposes the list. Tapping an
 * episode plays it in a queue that holds only that episode.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.login.clipRounded
import app.ui.components.withMiniPlayerSafeArea
import app.ui.components.StableAsyncImage
import com.alderel.AIPodcast.data.models.TopEpisode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Both branches pass the same callbacks. showScaffold only decides whether a Scaffold with a back
 * button and its inner paddings wraps the content, or the content is placed directly with zero
 * padding.
 */
@Composable
fun CuratedLibraryScreen(
    controller: NavHostController,
    onPlayEpisode: (TopEpisode, List<TopEpisode>) -> Unit,
    viewModel: CuratedLibraryViewModel = viewModel(),
    showScaffold: Boolean = true
) {
    // collectAsState turns each uiState emission into a recomposition, and every recomposition
    // hands the latest snapshot down.
    val state = viewModel.uiState.collectAsState()
    val themeColors = MaterialTheme.colorScheme
    if (showScaffold) {
        // contentWindowInsets is zeroed, so the paddings given to the content reflect only the top
        // bar, with no system-bar insets added.
        Scaffold(
            topBar = {
                IconButton(
                    onClick = { controller.popBackStack() }
                ) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
            },
            containerColor = themeColors.surface,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { paddings ->
            CuratedLibraryContent(
                state.value,
                paddings,
                onSortSelect = { viewModel.setSort(it) },
                onTagSelect = DispatchLambda(viewModel, 1),
                onLoadMore = viewModel::loadMore,
                onRefresh = viewModel::refresh,
                onEpisodeClick = { onPlayEpisode(it, listOf(it)) }
            )
        }
    } else {
        // This is the embedded form: there is no top bar and no outer padding, but the callbacks
        // match the Scaffold branch.
        CuratedLibraryContent(
            state.value,
            PaddingValues(0.dp),
            onSortSelect = { viewModel.setSort(it) },
            onTagSelect = DispatchLambda(viewModel, 1),
            onLoadMore = viewModel::loadMore,
            onRefresh = viewModel::refresh,
            onEpisodeClick = { onPlayEpisode(it, listOf(it)) }
        )
    }
}

/**
 * Stateless: it draws whatever state it receives and reports user actions only through the
 * callbacks.
 */
@Composable
fun CuratedLibraryContent(
    state: CuratedLibraryUiState,
    padding: PaddingValues,
    onSortSelect: (SortOption) -> Unit,
    onTagSelect: (String?) -> Unit,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onEpisodeClick: (TopEpisode) -> Unit
) {

    // The base 24 dp bottom padding goes through withMiniPlayerSafeArea and then becomes the
    // LazyColumn contentPadding, so it applies after the last item or footer.
    val bottomPadding = PaddingValues(bottom = 24.dp).withMiniPlayerSafeArea()
    val themeColors = MaterialTheme.colorScheme
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(themeColors.surface)
            .padding(padding)
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = bottomPadding
        ) {
            // The filter bar is the first lazy item rather than a fixed header, so it scrolls away
            // with the episodes.
            item {
                CuratedFilterBar(
                    state = state,
                    onSortSelect = onSortSelect,
                    onTagSelect = onTagSelect
                )
            }
            items(state.items) { ep ->
                CuratedEpisodeRow(ep) { onEpisodeClick(ep) }
            }
            if (state.hasMore) {
                // 滚动到列表末尾时加载下一页
                item {
                    // The effect starts when this trailing item is composed, which happens once it
                    // scrolls near view. Keying it on items.size relaunches it after each page
                    // arrives if the trailer is still on screen, for example when a page is short.
                    // If a load adds nothing, the size stays the same and it does not fire again
                    // while the item remains composed.
                    LaunchedEffect(state.items.size) { onLoadMore() }
                }
            } else {
                // The footer appears whenever hasMore is false, and that includes an empty list.
                item {
                    NoMoreDataFooter()
                }
            }
        }

    }
}

@Composable
fun CuratedEpisodeRow(
    episode: TopEpisode,
    onClick: () -> Unit
) {
    // A trimmed nameZh wins unless it is null or blank, in which case name is used. For example, "
    // " falls back to name. The value is recomputed only when either field changes.
    val displayTitle = remember(episode.name, episode.nameZh) {
        episode.nameZh?.trim()?.takeIf { it.isNotBlank() } ?: episode.name
    }
    val themeColors = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 缩略图
        StableAsyncImage(
            url = episode.imageUrl,
            contentDescription = displayTitle,
            modifier = Modifier
                .size(65.dp)
                .clipRounded(6f)
                .background(themeColors.surfaceVariant)
        )
        // 文本区
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A blank podcast name counts as missing, so it draws no empty text and the badges
            // start at the row's left edge.
            val podcastName = episode.podcastName?.takeIf { it.isNotBlank() }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (podcastName != null) {
                    // weight(1f) gives the name all the spare width and ellipsizes it, which keeps
                    // the badges at the end of the row.
                    Text(
                        podcastName,
                        modifier = Modifier.weight(1f),
                        fontSize = 12.sp,
                        color = themeColors.onSurface.copy(alpha = 0.6f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                val tags = episode.tags
                // Each badge needs an exact match with one entry in tags, and both badges can
                // appear together.
                if (tags != null && "编辑精选" in tags) {
                    TagBadge("精选")
                }
                if (tags != null && "首页免费" in tags) {
                    TagBadge("免费")
                }
            }
            Text(
                text = displayTitle,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                color = themeColors.onSurface
            )
            // The date and the duration are collected separately and joined with " · ". A missing
            // part is left out, and if both are null the meta line is not drawn.
            val metaParts = mutableListOf<String>()
            episode.datePublished?.let { ts ->
                val date = Date(ts.toInt() * 1000L)
                val cal = Calendar.getInstance()
                cal.time = date
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val year = cal.get(Calendar.YEAR)
                // The published year is compared with the current year in the device's default
                // time zone. A same-year date omits the year, and any other year uses the full
                // year/month/day pattern.
                val pattern = if (year == currentYear) "MM月dd日" else "yyyy/MM/dd"
                val fmt = SimpleDateFormat(pattern, Locale.getDefault())
                metaParts += fmt.format(date)
            }
            episode.duration?.let { dur ->
                val totalSeconds = dur.toInt()
                // duration is treated as seconds. 3725 gives 1 hour and (3725 % 3600) / 60 = 2
                // minutes, formatted with two-digit minutes. 1500 gives 0 hours, so only the
                // 25-minute form is used. Anything under 60 shows zero minutes.
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                metaParts += when {
                    hours > 0 -> "${hours}小时${String.format(Locale.getDefault(), "%02d", minutes)}分"
                    else -> "${minutes}分钟"
                }
            }
            if (metaParts.isNotEmpty()) {
                Text(
                    metaParts.joinToString(" · "),
                    fontSize = 12.sp,
                    color = themeColors.onSurface.copy(alpha = 0.6f)
                )
            }
        }
    }
}

/**
 * Setting includeFontPadding to false and lineHeight to 14 sp keeps this pill short enough to line
 * up with the 12 sp podcast name in the same row.
 */
@Composable
fun TagBadge(text: String) {
    val themeColors = MaterialTheme.colorScheme
    Box(
        modifier = Modifier
            .background(themeColors.surfaceVariant, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 1.dp)
    ) {
        Text(
            text,
            color = themeColors.onSurface.copy(alpha = 0.8f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

/**
 * The sort choices sit at the start. The weighted Spacer takes the leftover width, which pushes
 * the category dropdown to the trailing edge.
 */
@Composable
fun CuratedFilterBar(
    state: CuratedLibraryUiState,
    onSortSelect: (SortOption) -> Unit,
    onTagSelect: (String?) -> Unit
 ) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        CuratedSortOptions(state.selectedSort, onSortSelect)
        Spacer(Modifier.weight(1f))
        CuratedCategoryDropdown(state.selectedTag, state.tagOrder, onTagSelect)
    }
}







@Composable
fun CuratedCategoryDropdown(
    selectedTag: String?,
    tags: List<String>,
    onTagSelect: (String?) -> Unit
) {
    // The open state lives only in this composable and is not part of the UI state, so it resets
    // if the dropdown leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // The selected tag is shown when there is one; otherwise the placeholder label is shown.
    val dom = selectedTag ?: "分类"

    Box {
        // The placeholder always sits at index 0, so opts is never empty and maxOf cannot throw.
        val opts = listOf("分类") + tags
        val maxLen = opts.maxOf { it.length }
        // The width comes from the longest option. Four characters give 4*18+24 = 96 dp. One
        // character gives 42 dp, raised to 58. Eight characters give 168 dp, capped at 150. The
        // width sizes the trigger text, not the menu.
        val popoverWidth = (maxLen * 18 + 24).coerceIn(58, 150).dp

        // 可点击的筛选文本，点击后展开弹出菜单
        CuratedFilterText(
            text = dom,
            width = popoverWidth,
            onClick = { expanded = true }
        )

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Choosing index 0 sends null to clear the filter. Any other choice sends its tag
            // string, and every choice closes the menu.
            opts.forEachIndexed { index, opt ->
                DropdownMenuItem(
                    text = { Text(opt) },
                    onClick = {
                        // 第一项“分类”表示不按分类筛选
                        onTagSelect(if (index == 0) null else opt)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * The two options are fixed. An option is highlighted by comparing it with selectedSort, and
 * tapping it calls onSortSelect even when that option is already selected.
 */
@Composable
fun CuratedSortOptions(
    selectedSort: SortOption,
    onSortSelect: (SortOption) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CuratedSortOptionText(
            text = "最热门",
            onClick = { onSortSelect(SortOption.POPULAR) },
            selected = selectedSort == SortOption.POPULAR
        )

        CuratedSortOptionText(
            text = "最新",
            onClick = { onSortSelect(SortOption.LATEST) },
            selected = selectedSort == SortOption.LATEST
        )
    }
}

@Composable
fun CuratedFilterText(
    text: String,
    width: Dp?,
    onClick: () -> Unit
) {
    val themeColors = MaterialTheme.colorScheme
    // A null width lets the trigger wrap its content. Otherwise the trigger is fixed at the given
    // width.
    val baseModifier = if (width != null) Modifier.width(width) else Modifier
    // indication is null, so taps give no ripple. The interaction source is remembered so it stays
    // the same across recompositions.
    val clickableModifier = Modifier.then(baseModifier).clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
    Row(
        modifier = clickableModifier.padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End)
    ) {
        Text(
            text,
            fontSize = 14.sp,
            color = themeColors.onSurface,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Icon(
            imageVector = Icons.Filled.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = themeColors.onSurface
        )
    }
}

/**
 * A selected option inverts the colours, with an onSurface fill and surface text. An unselected
 * one uses a faint 6% onSurface tint.
 */
@Composable
fun CuratedSortOptionText(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val themeColors = MaterialTheme.colorScheme
    val backgroundColor = if (selected) {
        themeColors.onSurface
    } else {
        themeColors.onSurface.copy(alpha = 0.06f)
    }
    val textColor = if (selected) themeColors.surface else themeColors.onSurface
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 12.dp, vertical = 2.dp),
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * The end marker is two dividers around a small dot. The 120 dp side padding narrows it, and the
 * two weighted dividers share the remaining width equally.
 */
@Composable
fun NoMoreDataFooter() {
    val themeColors = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 120.dp, vertical = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            thickness = 1.dp,
            color = themeColors.onSurface.copy(alpha = 0.12f)
        )
        Box(
            modifier = Modifier
                .size(4.dp)
                .background(themeColors.onSurface.copy(alpha = 0.2f), shape = CircleShape)
        )
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            thickness = 1.dp,
            color = themeColors.onSurface.copy(alpha = 0.12f)
        )
    }
}
