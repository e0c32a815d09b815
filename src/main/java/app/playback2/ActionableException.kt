/*
 * An exception that carries a message with an optional kind, a suggested action and a reportable
 * flag.
 */
package app.playback2

class ActionableException(
    message: String,
    val kind: ErrorKind? = null,
    val action: ErrorAction = ErrorAction.RETRY_AND_FEEDBACK,
    val reportable: Boolean = false
) : Exception(message)
