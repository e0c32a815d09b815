/*
 * Draws one week as a vertical column for a horizontally indexed lazy list: a fixed-height header
 * that shows a month label only when some day's date ends in "-01", then one cell per day slot.
 * The class has the (LazyItemScope, Int) item-content signature, and the index counts back from
 * the end of weeks. Null slots become blank squares so every column keeps the same rows, while
 * real days go to calendarDayCell with the shared duration bounds and a selection flag.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alderel.AIPodcast.data.models.ListeningDurationDay

/**
 * maxDurationMs and minDurationMs go unchanged to every day cell, so all weeks share one scale;
 * selectedDate is matched against each day's date string.
 */
private class CalendarWeekItemContent(
    private val weeks: List<List<ListeningDurationDay?>>,
    private val spacing: Dp,
    private val itemWidth: Dp,
    private val barHeight: Dp,
    private val maxDurationMs: Long,
    private val minDurationMs: Long,
    private val selectedDate: String?,
    private val onDayClick: (ListeningDurationDay) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * With 10 weeks, index 0 reads weeks[9] and index 9 reads weeks[0]; an index outside 0 until
     * weeks.size throws.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
    // Weeks are shown newest first
    val week = weeks[weeks.size - 1 - index]
    Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
        // The header keeps its 16dp height even without a label, so day rows stay level across
        // columns.
        Box(modifier = Modifier.width(itemWidth).height(16.dp)) {
            val firstDay = week.firstOrNull { it?.date?.endsWith("-01") == true }
            if (firstDay != null) {
                // Characters 5 and 6 are read as the month, so a YYYY-MM-DD value with MM of 03
                // gives 3, and a non-numeric slice falls back to 1.
                val month = firstDay.date.substring(5, 7).toIntOrNull() ?: 1
                // Unbounded wrapContentWidth lets the label spill past the narrow itemWidth box on
                // one line instead of wrapping.
                Text(
                    text = "${month}月",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .wrapContentWidth(align = Alignment.Start, unbounded = true),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                    softWrap = false,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Visible,
                    maxLines = 1,
                )
            }
        }
        week.forEach { day ->
            if (day == null) {
                // The square spacer fills a missing day's slot, so later days keep their rows.
                Spacer(modifier = Modifier.size(itemWidth))
            } else {
                calendarDayCell(
                    durationMs = day.contentMs,
                    itemWidth = itemWidth,
                    barHeight = barHeight,
                    maxDurationMs = maxDurationMs,
                    minDurationMs = minDurationMs,
                    selected = day.date == selectedDate,
                    onClick = { onDayClick(day) },
                )
            }
        }
    }
    }
}
