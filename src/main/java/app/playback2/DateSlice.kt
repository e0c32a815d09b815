/*
 * Pairs a date string with a millisecond count, printed compactly.
 */
package app.playback2

data class DateSlice(
    val date: String,
    val milliseconds: Long
) {
    override fun toString(): String = "Slice(date=$date, milliseconds=$milliseconds)"
}
