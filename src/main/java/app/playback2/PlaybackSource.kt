package app.playback2

/**
 * Where playback of an episode was started from; stored in history as its raw value.
 */
enum class PlaybackSource(val value: String) {
    UNKNOWN("unknown"),
    HOME("home");

    val source: String get() = value
    val rawValue: String get() = value

    companion object {
        @JvmStatic
        fun fromRaw(raw: String?): PlaybackSource = entries.firstOrNull { it.value == raw } ?: UNKNOWN
    }
}
