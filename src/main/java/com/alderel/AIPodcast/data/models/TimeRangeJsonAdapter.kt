/*
 * Converts TimeRange to and from a JSON object with "start" and "end" number fields through Moshi.
 * fromJson reads the fields in any order into nullable locals and skips unknown names. It builds
 * the object only once both fields were seen. toJson writes start then end through the same Double
 * adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonErrors

class TimeRangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeRange>() {
    /**
     * Indices 0 and 1 in this list are the branch keys in fromJson, so reordering it changes which
     * field gets each value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(java.lang.Double.TYPE,
            emptySet(), "start")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TimeRange").append(')')
    }

    override fun fromJson(reader: JsonReader): TimeRange {
        var start: Double? = null
        var end: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options, and that name and its value are
            // skipped, so {"start":1,"end":2,"x":3} still parses.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> start = this.doubleAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("start",
                        "start", reader)
                1 -> end = this.doubleAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("end", "end", reader)
            }
        }
        reader.endObject()
        return TimeRange(
            start = start ?: throw JsonErrors.missingProperty("start", "start", reader),
                end = end ?: throw JsonErrors.missingProperty("end", "end", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TimeRange?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("start")
        this.doubleAdapter.toJson(writer, value.start)
        writer.name("end")
        this.doubleAdapter.toJson(writer, value.end)
        writer.endObject()
    }
}
