package app.playback2

/** What a failed generation offers the user: retry (and send feedback), or upgrade the plan. */
enum class ErrorAction { RETRY_AND_FEEDBACK, UPGRADE }
