/*
 * Converts FullMappingSegment objects to and from JSON objects through Moshi, handing each field's
 * value to an adapter obtained from the Moshi instance at construction. fromJson reads keys in any
 * order into locals, skips unknown ones, and records in a bit mask which of index and speaker were
 * present. The text and audio fields must be present and non-null. When both optional fields were
 * seen, fromJson calls the primary constructor; otherwise it calls a reflectively found
 * default-argument constructor, cached for later calls. toJson writes all six fields.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FullMappingSegmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FullMappingSegment>() {

    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * this list changes which branch handles each key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("index", "speaker", "englishText", "chineseText", "englishAudio", "chineseAudio")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "speaker")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "englishText")

    private val audioTimeRangeAdapter: JsonAdapter<AudioTimeRange> =
        moshi.adapter(AudioTimeRange::class.java, emptySet(), "englishAudio")

    @Volatile
    private var constructorRef: Constructor<FullMappingSegment>? = null

    override fun fromJson(reader: JsonReader): FullMappingSegment {
        var index: Int? = null
        var speaker: String? = null
        var englishText: String? = null
        var chineseText: String? = null
        var englishAudio: AudioTimeRange? = null
        var chineseAudio: AudioTimeRange? = null
        // All bits start set: bit 0 stands for index and bit 1 for speaker, and a cleared bit
        // means the JSON supplied that field.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are dropped together with their values, so unrecognised
                    // fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    index = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    speaker = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // an absent field is caught after the loop with missingProperty.
                2 -> englishText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "englishText",
                    "englishText",
                    reader
                )
                3 -> chineseText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "chineseText",
                    "chineseText",
                    reader
                )
                4 -> englishAudio = audioTimeRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "englishAudio",
                    "englishAudio",
                    reader
                )
                5 -> chineseAudio = audioTimeRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "chineseAudio",
                    "chineseAudio",
                    reader
                )
            }
        }
        reader.endObject()

        // -4 has bits 0 and 1 cleared, so both optional fields were read and their values, even
        // null, go straight to the primary constructor.
        if (mask == -4) {
            return FullMappingSegment(
                index = index,
                speaker = speaker,
                englishText = englishText ?: throw Util.missingProperty("englishText", "englishText", reader),
                chineseText = chineseText ?: throw Util.missingProperty("chineseText", "chineseText", reader),
                englishAudio = englishAudio ?: throw Util.missingProperty("englishAudio", "englishAudio", reader),
                chineseAudio = chineseAudio ?: throw Util.missingProperty("chineseAudio", "chineseAudio", reader),
            )
        }

        // The synthetic constructor takes the six properties, then the int mask and a marker; a
        // set mask bit makes Kotlin use that parameter's declared default. Example: only index
        // present gives -1 and ~1 = -2, so bit 1 stays set and speaker takes its default.
        val constructor = constructorRef ?: FullMappingSegment::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            AudioTimeRange::class.java,
            AudioTimeRange::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(
            index,
            speaker,
            englishText ?: throw Util.missingProperty("englishText", "englishText", reader),
            chineseText ?: throw Util.missingProperty("chineseText", "chineseText", reader),
            englishAudio ?: throw Util.missingProperty("englishAudio", "englishAudio", reader),
            chineseAudio ?: throw Util.missingProperty("chineseAudio", "chineseAudio", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, segment: FullMappingSegment?) {
        if (segment == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written in this fixed order, whatever order the input had.
        writer.beginObject()
        writer.name("index")
        nullableIntAdapter.toJson(writer, segment.index)
        writer.name("speaker")
        nullableStringAdapter.toJson(writer, segment.speaker)
        writer.name("englishText")
        stringAdapter.toJson(writer, segment.englishText)
        writer.name("chineseText")
        stringAdapter.toJson(writer, segment.chineseText)
        writer.name("englishAudio")
        audioTimeRangeAdapter.toJson(writer, segment.englishAudio)
        writer.name("chineseAudio")
        audioTimeRangeAdapter.toJson(writer, segment.chineseAudio)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FullMappingSegment").append(')')
    }
}
