/*
 * Takes each emitted map of download phases and passes the progress for this download id on. Ids
 * that are missing or not in progress are ignored.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(
	private val downloadId: String,
	private val onProgress: (Double) -> Unit,
) :
	FlowCollector<Any> {

	override suspend fun emit(value: Any) {
		val phase = (value as Map<*, *>).get(this.downloadId) as? OfflineDownloadPhase.InProgress
		if (phase != null) {
			val d = phase.progress
			this.onProgress(d)
		}
	}
}
