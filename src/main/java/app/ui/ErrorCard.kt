/*
 * Builds a centred failure panel from top to bottom: red error icon, a fixed title, the caller's
 * message, a primary action button and, when asked, an outlined retry button. The primary button's
 * look follows selected, while its label and both click handlers come from the caller; nothing is
 * kept in state, so the panel redraws from its parameters alone.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.layout.LayoutSpacers

@Composable
fun ColumnScope.ErrorCard(
    message: String,
    selected: Boolean,
    onClick: () -> Unit,
    showSecondary: Boolean,
    onSecondaryClick: () -> Unit,
    buttonLabel: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // No content description, so screen readers skip the icon; the title below carries the
        // meaning.
        Icon(
            imageVector = Icons.Default.ErrorOutline,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color(0xFFFA5252)
        )

        // Gaps of 12, 8 and 20 dp separate icon, title, message and button in that order.
        LayoutSpacers.VerticalSpace(12, Modifier)

        Text(
            text = "AI 处理失败",
            style = MaterialTheme.typography.titleMedium,
            color = Color(0xFFC92A2A),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )

        LayoutSpacers.VerticalSpace(8, Modifier)

        // Same red as the title at 80% alpha, so the message reads as secondary.
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFFC92A2A).copy(alpha = 0.8f),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )

        LayoutSpacers.VerticalSpace(20, Modifier)

        // Selected gives a solid red button with white text and no border; unselected gives a
        // transparent button with red text and a 1dp pale red border. The single-line label keeps
        // the 48dp height fixed.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (selected) Color(0xFFC92A2A) else Color.Transparent,
                contentColor = if (selected) Color.White else Color(0xFFC92A2A)
            ),
            border = if (selected) null else BorderStroke(1.dp, Color(0xFFFFDADA))

        ) { Text(buttonLabel, maxLines = 1) }

        // When false, both the 10dp gap and the button are left out, so the card ends at the
        // primary button.
        if (showSecondary) {

            LayoutSpacers.VerticalSpace(10, Modifier)

            // Always outlined and labelled the same, whatever selected is.
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color(0xFFC92A2A)
                ),
                border = BorderStroke(1.dp, Color(0xFFFFDADA))

            ) { Text("Try Again", maxLines = 1) }
        }
    }
}
