/*
 * Converts AudioTimeRange to and from a JSON object with two required numeric fields, "start" and
 * "end". fromJson reads keys in any order, skips unknown ones, and throws on an explicit null or a
 * missing field. toJson always writes both fields in a fixed order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as d

class AudioTimeRangeJsonAdapter(moshi: Moshi) : JsonAdapter<AudioTimeRange>() {
    /**
     * The order sets selectName's result: "start" gives 0, "end" gives 1, and any other key gives
     * -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("start", "end")

    /**
     * One Double adapter serves both fields; the "start" argument only labels it.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "start")

    override fun fromJson(reader: JsonReader): AudioTimeRange {
        // Null here means "not seen yet", and it is checked only after endObject.
        var start: Double? = null
        var end: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> start = doubleAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("start", "start", reader)
                1 -> end = doubleAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("end", "end", reader)
            }
        }
        reader.endObject()

        // Start is checked first, so input lacking both fields reports "start".
        return AudioTimeRange(
            start = start ?: throw d.missingProperty("start", "start", reader),
            end = end ?: throw d.missingProperty("end", "end", reader)
        )
    }

    /**
     * A null value is rejected, so callers with nullable values must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AudioTimeRange?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        doubleAdapter.toJson(writer, value_.start)
        writer.name("end")
        doubleAdapter.toJson(writer, value_.end)
        writer.endObject()
    }

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(")
            .append("AudioTimeRange")
            .append(')')
    }
}
