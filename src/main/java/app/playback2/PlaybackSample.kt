/*
 * An immutable value record of one playback sample; equality compares all six fields.
 */
package app.playback2

data class Sample(
    val identity: String,
    val position: Double,
    val uptime: Double,
    val epochMillis: Long,
    val playing: Boolean,
    val rate: Double
)
