package app.playback2

/**
 * Fits where a suspend (Boolean) -> Unit is required but no reaction is wanted.
 */
class BooleanLambda : suspend (Boolean) -> Unit {
    // Ignores the value it is given.
    override suspend fun invoke(completed: Boolean) {
    }
}
