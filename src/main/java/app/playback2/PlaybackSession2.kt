package app.playback2

import kotlinx.coroutines.Job
import java.util.UUID

/**
 * 播放会话 - 标识一次完整的播放过程
 */
class PlaybackSession2(
        val job: Job,
        val id: String = UUID.randomUUID().toString(),
)
