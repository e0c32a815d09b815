/*
 * Handles a request to remove an offline episode: with no metadata it shows a toast, otherwise it
 * publishes the metadata through removalState for whatever observes that state.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata

class OfflineRemovalRequest(
    val episodeMetadata: OfflineEpisodeMetadata?,
    val context: Context,
    val removalState: MutableState<OfflineEpisodeMetadata?>
) : Function0<kotlin.Unit> {

    override fun invoke() {
        if (episodeMetadata == null) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, "暂未找到可移除的离线资源", 0).show()
        } else {
            removalState.value = episodeMetadata
        }
    }
}
