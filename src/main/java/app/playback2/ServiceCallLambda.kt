/*
 * Passes the target, key and block to ChapterLoadCoroutine and runs it with coroutineScope,
 * returning its result.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class ServiceCallLambda {

	suspend operator fun invoke(
		service: EpisodeDownloadTarget,
		key: String,
		block: suspend CoroutineScope.() -> Any,
	): Any? {
		val manager = OfflineDownloadManager.instance
		return coroutineScope(ChapterLoadCoroutine(service, key, block))
	}
}
