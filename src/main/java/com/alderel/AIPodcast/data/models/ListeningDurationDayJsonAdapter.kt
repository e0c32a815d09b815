/*
 * Reads and writes ListeningDurationDay JSON objects with snake_case keys through Moshi, sharing
 * one long adapter for both millisecond fields. fromJson requires date and content_ms, skips
 * unknown keys, and notes in a mask whether estimated_ms appeared. If it did, the primary
 * constructor is called; otherwise a cached reflective default-argument constructor supplies the
 * default. toJson writes all three keys.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ListeningDurationDayJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListeningDurationDay>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("date", "content_ms", "estimated_ms")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "date")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "contentMs")

    @Volatile
    private var constructorRef: Constructor<ListeningDurationDay>? = null

    override fun fromJson(reader: JsonReader): ListeningDurationDay {
        var date: String? = null
        var contentMs: Long? = null
        // Starts at 0L so the reflective path has a non-null placeholder; that value is ignored
        // there because the mask marks the parameter as defaulted.
        var estimatedMs: Long? = 0L
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null date or content_ms value throws at once; an absent key throws
                // missingProperty only when the object is built.
                0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> contentMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentMs", "content_ms", reader)
                2 -> {
                    estimatedMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedMs", "estimated_ms", reader)
                    // -5 is -1 with bit 2 cleared, the bit for estimatedMs, the third parameter;
                    // assigning it outright works since no other parameter has a mask bit.
                    mask = -5
                }
            }
        }
        reader.endObject()

        if (mask == -5) {
            return ListeningDurationDay(
                date = date ?: throw Util.missingProperty("date", "date", reader),
                contentMs = contentMs ?: throw Util.missingProperty("contentMs", "content_ms", reader),
                estimatedMs = estimatedMs ?: 0L
            )
        }

        // A mask still at -1 has every bit set, so the synthetic constructor, found once and
        // cached in constructorRef, fills estimatedMs with the class default of 0.
        val constructor = constructorRef ?: ListeningDurationDay::class.java.getDeclaredConstructor(
            String::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(
            date ?: throw Util.missingProperty("date", "date", reader),
            contentMs ?: throw Util.missingProperty("contentMs", "content_ms", reader),
            estimatedMs,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ListeningDurationDay?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("content_ms")
        longAdapter.toJson(writer, value.contentMs)
        writer.name("estimated_ms")
        longAdapter.toJson(writer, value.estimatedMs)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ListeningDurationDay").append(')')
    }
}
