/*
 * Click handler that puts the given offline metadata into a shared Compose state, where readers of
 * that state see it as pending removal. With null metadata it only shows a short toast.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata

internal class OfflineRemovalAction(
    private val metadata: OfflineEpisodeMetadata?,
    private val context: Context,
    private val pendingRemoval: MutableState<OfflineEpisodeMetadata?>
) : Function0<Unit> {
    override fun invoke() {
        if (metadata == null) {
            Toast.makeText(
                context,
                "\u6682\u672a\u627e\u5230\u53ef\u79fb\u9664\u7684\u79bb\u7ebf\u8d44\u6e90",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Nothing is removed here; this only publishes the choice.
            pendingRemoval.value = metadata
        }
    }
}
