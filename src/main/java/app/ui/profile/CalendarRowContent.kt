/*
 * Sizes calendar cells from the width the enclosing box allows, so that a whole number of cells
 * plus 4dp gaps fills the row, then hands the item builder to a reversed LazyRow.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun BoxWithConstraintsScope.CalendarRowContent(
    items: List<ByteLearnCalendarPoint>,
    doneColor: Color,
    todayColor: Color,
    selectedDate: String,
    onClick: (ByteLearnCalendarPoint) -> Unit
) {
    val spacing = 4.dp
    // As many 16dp cells as fit into the width, at least one
    val maxItems = max(((maxWidth + spacing) / (16.dp + spacing)).toInt(), 1)
    // Cells stretch to use the leftover width. With maxWidth 100dp, maxItems is 104 / 20 = 5, so
    // each cell is (100 - 16) / 5 = 16.8dp and the radius is 4.2dp.
    val itemSize = (maxWidth - spacing * (maxItems - 1).toFloat()) / maxItems.toFloat()
    val radius = itemSize * 0.25f
    val calendarItemsContent = remember(items, spacing, itemSize, radius, doneColor, todayColor, selectedDate, onClick) {
        LazyRowItemsBuilder(
            items = items,
            spacing = spacing,
            itemSize = itemSize,
            radius = radius,
            doneColor = doneColor,
            todayColor = todayColor,
            selectedDate = selectedDate,
            onClick = onClick
        )
    }

    // reverseLayout puts the first item at the end edge of the row.
    LazyRow(
        reverseLayout = true,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        content = calendarItemsContent
    )
}
