/*
 * Draws a tappable pill with a location icon and the label 回到当前, in primary colours when accent is
 * set and in surface-variant colours otherwise.
 */
package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The pill under the full-screen subtitle list that brings the playing sentence back into view;
 * [accent] draws it in the highlight colour the playing row uses.
 */
@Composable
fun JumpToCurrentButton(accent: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // RoundedCornerShape(50) rounds each corner by half the smaller side, giving a capsule; the
    // Surface's onClick handles the tap and its ripple.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = if (accent) scheme.primary else scheme.surfaceVariant,
        contentColor = if (accent) scheme.onPrimary else scheme.onSurfaceVariant,
        shadowElevation = 2.dp,
    ) {
        // The 16 dp icon and the label are centred vertically with a 6 dp gap; 14 dp and 8 dp of
        // padding set the pill's size around them.
        Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.MyLocation, contentDescription = null, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(6.dp))
            Text("回到当前", style = MaterialTheme.typography.labelMedium)
        }
    }
}
