/*
 * Renders the text label of one update-dialog button from an UpdateDialogPayload, with the integer
 * variant picking which of the payload's texts is shown.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.alderel.AIPodcast.data.models.UpdateDialogPayload

internal class ButtonHelper(
    private val payload: UpdateDialogPayload,
    private val variant: Int
) {
    // Variant 0 labels the cancel button, any other variant the confirm button.
    @Composable
    operator fun invoke(rowScope: RowScope) {
        when (variant) {
            0 -> {
                // A null cancel text becomes an empty label.
                Text(payload.cancelText.orEmpty())
            }
            else -> {
                Text(payload.confirmText)
            }
        }
    }
}
