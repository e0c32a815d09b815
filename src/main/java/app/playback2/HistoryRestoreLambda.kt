/*
 * Throws CancellationException when the player's request counter no longer equals the captured
 * session token; otherwise stores the position as the player's pending seek target.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/** 历史恢复：校验请求是否仍有效，并记录待跳转位置 */
class HistoryRestoreLambda(
    private val player: AudioPlayerService, private val sessionToken: Long, private val position: Double) {
        suspend operator fun invoke(scope: CoroutineScope) {
            if (player.requestCounter != sessionToken) {
                throw CancellationException("历史恢复已失效")
            }
            player.pendingSeekTarget = position
        }
    }
