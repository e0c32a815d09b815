/*
 * Renders a plan description as one small text, with an optional discount fragment that gets its
 * own outline color and medium weight.
 */
package app.ui.subscription

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.compose.theme.getOutlineColor

@Composable
fun SubscriptionFeatureDescription(
    description: String,
    discountText: String?
) {
    Text(
        text = buildAnnotatedString {
            append(description)
            // A null discount leaves only the description, with no trailing space.
            if (discountText != null) {
                append(" ")
                // The span style applies to the discount alone; the description keeps the Text's
                // onSurfaceVariant color.
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colorScheme.getOutlineColor(),
                        fontWeight = FontWeight.Medium
                    )
                ) {
                    append(discountText)
                }
            }
        },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
    )
}
