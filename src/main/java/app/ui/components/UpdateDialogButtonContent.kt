package app.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.alderel.AIPodcast.data.models.UpdateDialogPayload

/** Button labels of the update dialog: kind 0 the cancel text, any other kind the confirm text. */
class UpdateDialogButtonContent(
    private val payload: UpdateDialogPayload,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(rowScope: Any?, composer: Any?, changed: Any?): Any? {
        val label = if (kind == 0) payload.cancelText ?: "稍后再说" else payload.confirmText
        (composer as Composer).runContent { Text(label) }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
