package app.playback2

/** Direction of a jump to the neighbouring subtitle segment. */
enum class SeekDirection { NEXT, PREVIOUS }
