/*
 * Builds the listening-duration profile page in Jetpack Compose. The screen collects login state,
 * user id and the view model's UI state, and hands the user id to the view model whenever it
 * changes. It leaves the page once the user is logged out and hosts the content under a top bar.
 * The parts below render a summary card of totals, a heat-map calendar of days laid out in
 * Monday-first weeks, a podcast ranking with a range toggle and proportional bars, and empty and
 * error states. Durations go through DurationFormatter.formatDuration, whose (number, unit) parts
 * are shown either as styled pairs or joined into one string through renderDurationPart. The
 * caller owns the selection: calendarSection takes selectedDate and reports taps through
 * onSelectDate.
 */
@file:JvmName("ListeningDurationComponents")

package app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.compose.theme.getOutlineColor
import app.account.AppStores
import app.ui.components.StableAsyncImage
import app.ui.podcast.NavigationClickAction
import app.ui.compose.FilterSelectRunnable
import app.ui.compose.CuratedSortOptionText
import com.alderel.AIPodcast.data.models.ListeningDurationDay
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.ListeningDurationPodcast
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * Draws a header showing the selected day's date and time or a "last year" label, then the week
 * grid, then a legend. Only the first day's date is parsed to place the grid, so it expects days
 * to be consecutive and in date order. Selection matches date strings exactly.
 */
@Composable
fun calendarSection(
    days: List<ListeningDurationDay>,
    selectedDate: String?,
    onSelectDate: (ListeningDurationDay) -> Unit,
    modifier: Modifier = Modifier
) {
    // Recomputed only when days changes. Nulls before the first day put it in its weekday column,
    // with Monday as column 0, and nulls at the end fill the last week. Example: the first date is
    // a Wednesday (value 3), giving 3 − 1 = 2 leading nulls; with 10 days that makes 12 slots,
    // then (7 − 12 % 7) % 7 = 2 trailing nulls, so 14 slots become two rows.
    val weeks = remember(days) {
        val startDate = days.firstOrNull()?.date
        // With no days the grid has no rows, but the header and legend still show.
        if (startDate == null) {
            emptyList()
        } else {
            // An unparseable first date falls back to today's weekday for the padding, so the grid
            // still renders even if its columns are offset.
            val localDate = try {
                LocalDate.parse(startDate)
            } catch (throwable: Throwable) {
                LocalDate.now()
            }
            val leadingEmptySlots = localDate.dayOfWeek.value - DayOfWeek.MONDAY.value
            (List<ListeningDurationDay?>(leadingEmptySlots) { null } + days)
                .let { slots ->
                    val trailingEmptySlots = (7 - slots.size % 7) % 7
                    slots + List(trailingEmptySlots) { null }
                }
                .chunked(7)
        }
    }
    // On a dark background (luminance under 0.5) empty cells use a fixed dark gray; otherwise they
    // use surfaceVariant. The same color sits behind every filled cell.
    val emptyCellColor = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        Color(0xFF2C2C2E)
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }
    val durationColor = MaterialTheme.colorScheme.getOutlineColor()
    // Null when nothing is selected or the date is not in days; the header then shows the
    // placeholder label.
    val selectedDay = days.firstOrNull { it.date == selectedDate }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = "收听日历",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer pushes the right-hand label to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            if (selectedDay != null) {
                // Zero or negative time shows "未收听" instead of a formatted zero.
                val value = if (selectedDay.contentMs > 0L) {
                    DurationFormatter.formatDuration(selectedDay.contentMs).joinToString("") { renderDurationPart(it) }
                } else {
                    "未收听"
                }
                Text(
                    text = "${selectedDay.date.toChineseMonthDay()} · $value",
                    style = MaterialTheme.typography.labelMedium.copy(fontFeatureSettings = "tnum"),
                    fontWeight = FontWeight.Medium
                )
            } else {
                Text(
                    text = "最近一年",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            weeks.forEachIndexed { weekIndex, week ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    repeat(7) { dayIndex ->
                        val day = week[dayIndex]
                        if (day == null) {
                            // Padding slots are not clickable and pass 0 ms, so their fill is
                            // fully transparent and only the background shows.
                            calendarLevelCell(
                                durationMs = 0L,
                                cellSize = 11.dp,
                                cornerRadius = 2.5.dp,
                                backgroundColor = emptyCellColor,
                                fillColor = durationColor
                            )
                        } else {
                            calendarDayCell(
                                durationMs = day.contentMs,
                                cellSize = 11.dp,
                                cornerRadius = 2.5.dp,
                                backgroundColor = emptyCellColor,
                                fillColor = durationColor,
                                isSelected = day.date == selectedDate,
                                onClick = { onSelectDate(day) }
                            )
                        }
                        // This 1 dp adds to the row's 4 dp spacing, so cells sit 5 dp apart, with
                        // no gap after the seventh cell.
                        if (dayIndex < 6) {
                            Spacer(modifier = Modifier.width(1.dp))
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "少",
                fontSize = 10.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // One sample per alpha band of calendarLevelFill: 0 ms gives 0, 1 min gives 0.30, 20
            // min gives 0.55, 60 min gives 0.80 and 120 min gives 1.
            listOf(0L, 60_000L, 1_200_000L, 3_600_000L, 7_200_000L).forEach { durationMs ->
                calendarLevelCell(
                    durationMs = durationMs,
                    cellSize = 11.dp,
                    cornerRadius = 2.5.dp,
                    backgroundColor = emptyCellColor,
                    fillColor = durationColor
                )
            }
            Text(
                text = "多",
                fontSize = 10.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

// Turns "yyyy-MM-dd" into "M月d日"; other input is returned unchanged.
private fun String.toChineseMonthDay(): String {
    // Non-numeric pieces are dropped, so any result other than three numbers returns the input
    // unchanged. "03" parses to 3, so leading zeros disappear.
    val parts = split("-").mapNotNull { it.toIntOrNull() }
    return if (parts.size == 3) "${parts[1]}月${parts[2]}日" else this
}

/**
 * A clickable calendar cell. The clip comes before the background and clickable, so both the fill
 * and the ripple stay inside the rounded shape.
 */
@Composable
@JvmName("calendarDayCell")   // the restart lambdas (Java) call it by this name
fun calendarDayCell(
    durationMs: Long,
    cellSize: Dp,
    cornerRadius: Dp,
    backgroundColor: Color,
    fillColor: Color,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(cellSize)
            .clip(RoundedCornerShape(cornerRadius))
            .background(backgroundColor)
            .clickable(onClick = onClick)
    ) {
        calendarLevelFill(
            durationMs = durationMs,
            fillColor = fillColor
        )
        // The border is an overlay added after the fill, so it draws on top. It reuses the cell's
        // corner radius so it follows the clip.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        width = 1.5.dp,
                        color = MaterialTheme.colorScheme.onSurface,
                        shape = RoundedCornerShape(cornerRadius)
                    )
            )
        }
    }
}

/**
 * The same cell without a click or selection, used for padding slots and the legend.
 */
@Composable
@JvmName("calendarLevelCell")   // the restart lambdas (Java) call it by this name
fun calendarLevelCell(
    durationMs: Long,
    cellSize: Dp,
    cornerRadius: Dp,
    backgroundColor: Color,
    fillColor: Color
) {
    Box(
        modifier = Modifier
            .size(cellSize)
            .clip(RoundedCornerShape(cornerRadius))
            .background(backgroundColor)
    ) {
        calendarLevelFill(
            durationMs = durationMs,
            fillColor = fillColor
        )
    }
}

/**
 * Fills the parent with fillColor at an alpha chosen by whole minutes (integer division): under
 * 15, 15–44, 45–89 and 90 or more. Example: 899,999 ms is 14 min, giving 0.30, while 900,000 ms is
 * 15 min, giving 0.55. Rounding comes from the parent's clip.
 */
@Composable
@JvmName("calendarLevelFill")   // the restart lambdas (Java) call it by this name
fun calendarLevelFill(
    durationMs: Long,
    fillColor: Color
) {
    val alpha = when {
        durationMs <= 0L -> 0f
        durationMs / 60_000L < 15L -> 0.30f
        durationMs / 60_000L < 45L -> 0.55f
        durationMs / 60_000L < 90L -> 0.80f
        else -> 1f
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(fillColor.copy(alpha = alpha))
    )
}


/**
 * Shows each (number, unit) part as two texts: a bold, tabular number at fontSize and a muted unit
 * in unitStyle. Baseline alignment puts the smaller unit on the number's baseline. All texts are
 * spaced 3 dp apart.
 */
@Composable
@JvmName("durationValue")
fun durationValue(durationMs: Long, fontSize: TextUnit, unitStyle: TextStyle) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top
    ) {
        DurationFormatter.formatDuration(durationMs).forEach { part ->
            Text(
                text = part.first,
                modifier = Modifier.alignByBaseline(),
                style = LocalTextStyle.current.copy(fontFeatureSettings = "tnum"),
                fontWeight = FontWeight.SemiBold,
                fontSize = fontSize,
                maxLines = 1
            )
            Text(
                text = part.second,
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = unitStyle,
                maxLines = 1
            )
        }
    }
}

/**
 * The default viewModel() is scoped to the nearest ViewModelStoreOwner, so it lives on across
 * recompositions of this screen.
 */
@Composable
fun ListeningDurationScreen(
    navController: NavHostController,
    viewModel: ListeningOverviewViewModel = viewModel()
) {
    val isLoggedInState = AppStores.isLoggedIn.collectAsState()
    val userIdState = AppStores.userId.collectAsState()
    val uiState = viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()

    // Keyed on the user id, so it runs on first composition and again on each change of id.
    LaunchedEffect(userIdState.value) {
        viewModel.onUserChanged(userIdState.value)
    }
    // Also runs on first composition, so opening the page while logged out pops it at once.
    LaunchedEffect(isLoggedInState.value) {
        if (!isLoggedInState.value) {
            navController.popBackStack()
        }
    }

    // Zero content insets stop the Scaffold from adding system-bar padding, so innerPadding covers
    // only the top bar.
    Scaffold(
        topBar = { ListeningDurationTopBar(navController = navController) },
        containerColor = MaterialTheme.colorScheme.surface,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        ListeningDurationContent(
            paddingValues = innerPadding,
            uiState = uiState,
            viewModel = viewModel,
            listState = listState,
            navController = navController
        )
    }
}

/**
 * A centered block with an icon, a fixed title, the given message and a retry button whose content
 * is ListeningDurationBars.retryLabel.
 */
@Composable
fun loadErrorState(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = Icons.Filled.ErrorOutline,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = "暂时无法加载",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
        Text(
            text = message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        TextButton(onClick = onRetry, content = ListeningDurationBars.retryLabel)
    }
}

/**
 * The title plus two range options. Each option is selected by comparing selectedRange with "30d"
 * or "all".
 */
@Composable
fun rankingHeader(
    selectedRange: String,
    onSelectRange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "播客排行",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.weight(1f))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            CuratedSortOptionText(
                "近 30 天",
                onClick = remember(onSelectRange) { FilterSelectRunnable(onSelectRange, 10) } as () -> Unit,
                selected = selectedRange == "30d"
            )
            CuratedSortOptionText(
                "全部",
                onClick = remember(onSelectRange) { FilterSelectRunnable(onSelectRange, 11) } as () -> Unit,
                selected = selectedRange == "all"
            )
        }
    }
}

/**
 * A ranking row drawn as a bar: the rounded rectangle behind it is widthFraction of the row's
 * width, so 0.5 fills half. The fraction is not clamped here. The bar is drawn before the padding
 * in the chain, so it spans the full row. A null onClick leaves the row not clickable.
 */
@Composable
fun rankingPodcastRow(
    podcast: ListeningDurationPodcast,
    widthFraction: Float,
    fillColor: Color,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .drawBehind {
                drawRoundRect(
                    color = fillColor,
                    size = Size(size.width * widthFraction, size.height),
                    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())
                )
            }
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The headphones icon is drawn first and the image on top, so the icon shows wherever the
        // image draws nothing.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Outlined.Headphones,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            StableAsyncImage(
                url = podcast.imageUrl,
                contentDescription = podcast.podcastName,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                text = podcast.podcastName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The parts are joined into one string with renderDurationPart, unlike the separately
            // styled pairs of durationValue.
            Text(
                text = DurationFormatter.formatDuration(podcast.contentMs).joinToString("") { renderDurationPart(it) },
                style = MaterialTheme.typography.bodySmall.copy(fontFeatureSettings = "tnum"),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Shown when there is no ranking data: an icon and a fixed message, padded vertically.
 */
@Composable
fun rankingEmptyState(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = Icons.Outlined.Headphones,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = "还没有收听数据",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * A smaller error view for the ranking, with no icon and no extra padding, and a retry button from
 * ListeningDurationBars.retryFooterLabel.
 */
@Composable
fun rankingErrorFooter(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        TextButton(onClick = onRetry, content = ListeningDurationBars.retryFooterLabel)
    }
}

/**
 * Wraps the summary in a card with a faint 10% onSurface border and 2 dp elevation.
 */
@Composable
fun summaryCard(overview: ListeningDurationOverview) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.10f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        ListeningDurationSections(overview = overview)
    }
}

/** The page's top bar: back and the title. */
@Composable
fun ListeningDurationTopBar(navController: NavHostController) {
    // The title and icon content come from ListeningDurationBars. The back action is an object
    // built from navController.
    ProfilePageTopBar(ListeningDurationBars.titleLambda, ListeningDurationBars.iconLambda, NavigationClickAction(navController, 7))
}

/** The summary card's body: total and recent listening time and the number of podcasts. */
@Composable
fun ListeningDurationSections(overview: ListeningDurationOverview) {
    // Three equal-weight columns. The two time columns come from label-to-milliseconds pairs
    // rendered through durationValue at 22 sp, matching the 22 sp podcast count beside them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        listOf(
            "累计收听" to overview.totalMs,
            "近 7 天" to overview.recentMs
        ).forEach { (label, ms) ->
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                durationValue(ms, 22.sp, MaterialTheme.typography.bodySmall)
            }
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = "收听播客", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The count is followed by the unit suffix "档".
            Text(text = "${overview.podcastCount} 档", fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
