/*
 * Wraps a fixed Boolean, so run() returns it unchanged on every call.
 */
package app.playback2

class BooleanPassThroughTask(
    private val value: Boolean,
) {
    fun run(): Boolean = value
}
