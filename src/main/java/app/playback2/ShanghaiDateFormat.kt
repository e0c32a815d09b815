/*
 * Holds a shared formatter that renders instants as year-month-day dates in the Asia/Shanghai
 * zone.
 */
package app.playback2

import java.time.ZoneId
import java.time.format.DateTimeFormatter

class ShanghaiDateFormat {
    var helper: Sample? = null

    companion object {
        val shanghaiZone: ZoneId = ZoneId.of("Asia/Shanghai")
        val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(shanghaiZone)
    }
}
