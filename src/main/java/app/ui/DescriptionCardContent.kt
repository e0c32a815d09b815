/*
 * Draws the description card body into a caller's ColumnScope from values and shared MutableState
 * handed in by the caller. The plain expanded flag decides both which body text is shown and
 * whether the bottom button appears. errorMessage is only read, and collapsedState is only
 * written, when the bottom button is clicked. onToggle, expandedState, canExpand and overflowState
 * are not used here but are forwarded to DescriptionSection.TranslateButton. Calling invoke needs
 * both an instance as receiver and a ColumnScope.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.layout.LayoutSpacers

/**
 * Content of the description card: a header row, an optional subtitle, the description text,
 * an optional error message and, when [expanded], a button that sets [collapsedState].
 */
class DescriptionCardContent(
    val subtitle: String?,
    val expanded: Boolean,
    val collapsedText: String,
    val fullText: String,
    val onToggle: () -> Unit,
    val expandedState: MutableState<Boolean>,
    val canExpand: Boolean,
    val overflowState: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val collapsedState: MutableState<Boolean>,
) {
    /**
     * Member extension operator, so it runs only with this instance and a ColumnScope both in
     * scope; it lays out one padded Column of children in a fixed order.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SpaceBetween pushes the title to the start and the translate button to the end of a
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "简介",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                DescriptionSection.TranslateButton(
                    onToggle,
                    expandedState,
                    canExpand,
                    overflowState,
                )
            }
            // A null, empty or blank subtitle skips its spacer too, so no extra 12 dp gap is left.
            if (!subtitle.isNullOrBlank()) {
                LayoutSpacers.VerticalSpace(12, Modifier)
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp),
                )
            }
            LayoutSpacers.VerticalSpace(12, Modifier)
            // Text is picked from expanded: with expanded true and collapsedText "abc", this shows
            // "abc…"; with expanded false it shows fullText unchanged.
            Text(
                text = if (expanded) collapsedText + "…" else fullText,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp),
            )
            // Reads errorMessage.value during composition, so the error line appears or disappears
            // as that state changes; it shows only for non-blank text.
            if (!errorMessage.value.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = errorMessage.value ?: "",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The button sets collapsedState to true and nothing else: it does not call onToggle
            // or change expanded, which the caller owns.
            if (expanded) {
                Spacer(modifier = Modifier.height(12.dp))
                // Zero content padding keeps the button label flush with the body text's left
                // edge.
                TextButton(
                    onClick = { collapsedState.value = true },
                    modifier = Modifier.align(Alignment.Start),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
                ) {
                    Text("查看完整简介")
                }
            }
        }
    }
}
