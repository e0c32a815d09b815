/*
 * Carries an optional episode id and a generation counter for remote loads.
 */
package app.playback2

data class DualResourceContext(
    val episodeId: String?,
    val generation: Long,
)
