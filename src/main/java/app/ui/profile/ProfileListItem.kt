/*
 * Draws one full-width profile row with a tinted icon, a title that fills the remaining width and
 * an optional trailing slot. The row takes taps only when a click handler is passed. The title
 * style comes from its own function so other code can match it.
 */
package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ProfileListItem(
    icon: Painter,
    title: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null
) {
    // Converting 20.sp to dp makes the icon scale with the user's font size like the text does, so
    // at a font scale of 1.5 the icon is 30dp.
    val iconSize = with(LocalDensity.current) { 20.sp.toDp() }
    // The click modifier sits before the padding, so the tap area includes the padding. Without
    // onClick the chain gets a plain Modifier and the row ignores taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = MaterialTheme.colorScheme.onSurface
        )
        // Weight 1f gives the title all the width left after the icon, which pushes trailing to
        // the right edge. The 12dp end gap is added only when there is a trailing slot.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 16.dp,
                    end = if (trailing != null) 12.dp else 0.dp
                ),
            color = MaterialTheme.colorScheme.onSurface,
            style = profileListItemTextStyle()
        )
        trailing?.invoke()
    }
}

@Composable
fun profileListItemTextStyle(): TextStyle =
    MaterialTheme.typography.titleMedium.copy(
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 22.sp
    )
