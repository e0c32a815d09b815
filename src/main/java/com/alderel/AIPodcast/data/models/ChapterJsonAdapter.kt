/*
 * Converts Chapter to and from JSON with required "title" and "start" fields and an optional
 * "chineseStart". While reading, a bit mask records whether chineseStart appeared, and that
 * decides how the Chapter is built. If it appeared, the primary constructor is used. If not, a
 * reflected constructor that takes default arguments lets Kotlin apply the declared default.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as d
import java.lang.reflect.Constructor

class ChapterJsonAdapter(moshi: Moshi) : JsonAdapter<Chapter>() {
    /**
     * selectName returns indexes 0, 1 and 2 in this order, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "start", "chineseStart")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "start")

    /**
     * The object type is used because chineseStart may be null, unlike start.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "chineseStart")

    /**
     * This caches the reflected constructor across calls, and Volatile makes it visible to other
     * threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Chapter>? = null
    override fun fromJson(reader: JsonReader): Chapter {
        var title: String? = null
        var start: Double? = null
        var chineseStart: Double? = null
        // -1 sets every bit, meaning "use the default" for each parameter; only bit 2, for
        // chineseStart, is ever cleared.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("title", "title", reader)
                1 -> start = doubleAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("start", "start", reader)
                2 -> {
                    chineseStart = nullableDoubleAdapter.fromJson(reader)
                    // Clearing bit 2 marks chineseStart as present
                    mask = mask and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with bit 2 cleared, meaning chineseStart appeared, even as an explicit
        // null. Example: {"title":"Intro","start":0} leaves mask at -1 and takes the else branch.
        if (mask == 0xfffffffb.toInt()) {
            if (title == null) {
                throw d.missingProperty("title", "title", reader)
            }
            if (start == null) {
                throw d.missingProperty("start", "start", reader)
            }
            return Chapter(
                title = title,
                start = start,
                chineseStart = chineseStart,
            )
        } else {
            // chineseStart missing: go through the default-arguments constructor
            val localConstructor = constructorRef ?: Chapter::class.java.getDeclaredConstructor(
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                d.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Required fields are checked after the constructor lookup, so a missing title still
            // caches the constructor before it throws.
            if (title == null) {
                throw d.missingProperty("title", "title", reader)
            }
            if (start == null) {
                throw d.missingProperty("start", "start", reader)
            }
            // The mask keeps bit 2 set, so the default for chineseStart is applied; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                title,
                start,
                chineseStart,
                mask,
                null
            )
        }
    }

    /**
     * A null Chapter throws; chineseStart is passed even when null.
     */
    override fun toJson(writer: JsonWriter, value_: Chapter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("start")
        doubleAdapter.toJson(writer, value_.start)
        writer.name("chineseStart")
        nullableDoubleAdapter.toJson(writer, value_.chineseStart)
        writer.endObject()
    }

    override fun toString() = buildString(29) {
        append("GeneratedJsonAdapter(")
            .append("Chapter")
            .append(')')
    }
}
