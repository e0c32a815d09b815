/*
 * Renders the body of a sheet that shows a description in full. A header row pairs a fixed title
 * with DescriptionSection.TranslateButton, and the full text and spacers sit below it in one
 * vertically scrolling column. The two states, the flag and the expand callback are only passed
 * through to the button; this class reads none of them itself.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class DescriptionSheetContent(
    val description: String,
    val onExpand: () -> Unit,
    val expandedState: MutableState<Boolean>,
    val isExpanded: Boolean,
    val visibleState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        val scrollState = rememberScrollState()
        // The padding comes after verticalScroll, so it is applied inside the scrolled content and
        // scrolls away with the text instead of staying fixed around the viewport.
        val modifier = Modifier.fillMaxWidth().verticalScroll(scrollState).padding(horizontal = 24.dp, vertical = 20.dp)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("完整简介", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
                DescriptionSection.TranslateButton(onExpand, expandedState, isExpanded, visibleState)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // With Visible overflow and no maxLines the whole description is laid out untruncated;
            // the surrounding scroll handles any length.
            Text(description, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 26.sp), overflow = TextOverflow.Visible)
            // This trailing spacer leaves a gap below the last line when the user scrolls to the
            // end.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
