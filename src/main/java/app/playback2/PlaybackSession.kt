package app.playback2

import java.util.UUID

class PlaybackSession(
    val sourceUrl: String?
) {
    /**
     * A fresh random UUID, so sessions with the same sourceUrl still differ.
     */
    val token: String = UUID.randomUUID().toString()
    val state: a4.s = a4.s(true).apply { L(null) }
    var primaryJob: a4.m2? = null
    var secondaryJob: a4.m2? = null
    var released: Boolean = false
}
