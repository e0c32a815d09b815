/*
 * Reads and writes TimingSegment as a JSON object with id, speaker, en and zh fields. fromJson
 * collects each recognised field into a nullable local as it appears and skips unknown names. It
 * then requires all four fields after endObject. en and zh are parsed by the TimeRange adapter
 * that Moshi supplies, so nested objects follow that adapter's rules. toJson writes the fields in
 * the fixed order id, speaker, en, zh.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonErrors

class TimingSegmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimingSegment>() {
    /**
     * Positions in this list are the branch numbers 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "speaker", "en", "zh")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(java.lang.Integer.TYPE, emptySet(),
            "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(java.lang.String::class.java,
            emptySet(), "speaker")

    /**
     * One adapter serves both en and zh, since both hold a TimeRange.
     */
    private val timeRangeAdapter: JsonAdapter<TimeRange> = moshi.adapter(TimeRange::class.java,
            emptySet(), "en")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TimingSegment").append(')')
    }

    override fun fromJson(reader: JsonReader): TimingSegment {
        var id: Int? = null
        var speaker: String? = null
        var en: TimeRange? = null
        var zh: TimeRange? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any field throws at once instead of reaching the
                // missing-property check, and a repeated name overwrites the earlier value.
                0 -> id = this.intAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("id", "id", reader)
                1 -> speaker = this.stringAdapter.fromJson(reader) ?: throw
                  JsonErrors.unexpectedNull("speaker", "speaker", reader)
                2 -> en = this.timeRangeAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("en", "en",
                        reader)
                3 -> zh = this.timeRangeAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("zh", "zh",
                        reader)
            }
        }
        reader.endObject()
        // Fields absent from the object throw here, after endObject, naming the first missing one
        // in declaration order; an object with only id and speaker fails on en.
        return TimingSegment(
            id = id ?: throw JsonErrors.missingProperty("id", "id", reader),
                speaker = speaker ?: throw JsonErrors.missingProperty("speaker", "speaker", reader),
                en = en ?: throw JsonErrors.missingProperty("en", "en", reader),
                zh = zh ?: throw JsonErrors.missingProperty("zh", "zh", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TimingSegment?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("speaker")
        this.stringAdapter.toJson(writer, value.speaker)
        writer.name("en")
        this.timeRangeAdapter.toJson(writer, value.en)
        writer.name("zh")
        this.timeRangeAdapter.toJson(writer, value.zh)
        writer.endObject()
    }
}
