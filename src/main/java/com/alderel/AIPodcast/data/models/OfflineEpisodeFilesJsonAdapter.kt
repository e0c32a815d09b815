/*
 * Converts OfflineEpisodeFiles to and from JSON objects with Moshi. fromJson reads seven string
 * fields by key name and skips unknown keys. Four of the fields must be present and non-null. For
 * the other three optional fields, a bitmask records which keys appeared. If all three appeared,
 * it calls the constructor directly; otherwise it calls a defaults constructor found by reflection
 * and cached in constructorRef. toJson writes all seven fields back under the same key names.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as d

public class OfflineEpisodeFilesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfflineEpisodeFiles>() {
    /**
     * selectName returns an index into this list, so the key order must match the when branches 0
     * to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("originalAudio", "chineseAudio", "timingSync",
        "fullMapping", "chapters", "articleMarkdown", "coverImage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "originalAudio")

    /**
     * Used for chapters, articleMarkdown and coverImage, which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chapters")

    @Volatile
    private var constructorRef: Constructor<OfflineEpisodeFiles>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OfflineEpisodeFiles").append(')')
    }

    override fun fromJson(reader: JsonReader): OfflineEpisodeFiles {
        var originalAudio: String? = null
        var chineseAudio: String? = null
        var timingSync: String? = null
        var fullMapping: String? = null
        var chapters: String? = null
        var articleMarkdown: String? = null
        var coverImage: String? = null
        // Starts with all 32 bits set; bits 0x10, 0x20 and 0x40 are cleared when the chapters,
        // articleMarkdown and coverImage keys are read. A key read with JSON null also clears its
        // bit, so the null replaces the declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed and ignored, so extra JSON fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key that is present with JSON null fails here at once; a required key
                // that is absent is only caught after the loop, when the object is built.
                0 -> originalAudio = stringAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("originalAudio", "originalAudio", reader)
                1 -> chineseAudio = stringAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("chineseAudio", "chineseAudio", reader)
                2 -> timingSync = stringAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("timingSync", "timingSync", reader)
                3 -> fullMapping = stringAdapter.fromJson(reader)
                    ?: throw d.unexpectedNull("fullMapping", "fullMapping", reader)
                4 -> {
                    chapters = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    articleMarkdown = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    coverImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with exactly the 0x70 bits cleared, so this is true only when all three
        // optional keys were read. Example: if only chapters appears, mask0 is 0xffffffef and the
        // else branch runs.
        if (mask0 == 0xffffff8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OfflineEpisodeFiles(
                originalAudio = originalAudio ?: throw d.missingProperty("originalAudio", "originalAudio", reader),
                chineseAudio = chineseAudio ?: throw d.missingProperty("chineseAudio", "chineseAudio", reader),
                timingSync = timingSync ?: throw d.missingProperty("timingSync", "timingSync", reader),
                fullMapping = fullMapping ?: throw d.missingProperty("fullMapping", "fullMapping", reader),
                chapters = chapters,
                articleMarkdown = articleMarkdown,
                coverImage = coverImage,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OfflineEpisodeFiles> = this.constructorRef ?:
                OfflineEpisodeFiles::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                d.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bits still set in mask0 make the defaults constructor use the declared default for
            // those parameters; the final null fills the marker parameter.
            return localConstructor.newInstance(
                originalAudio ?: throw d.missingProperty("originalAudio", "originalAudio", reader),
                chineseAudio ?: throw d.missingProperty("chineseAudio", "chineseAudio", reader),
                timingSync ?: throw d.missingProperty("timingSync", "timingSync", reader),
                fullMapping ?: throw d.missingProperty("fullMapping", "fullMapping", reader),
                chapters,
                articleMarkdown,
                coverImage,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: OfflineEpisodeFiles?) {
        // A null value is rejected here instead of being written as JSON null.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originalAudio")
        stringAdapter.toJson(writer, `value`.originalAudio)
        writer.name("chineseAudio")
        stringAdapter.toJson(writer, `value`.chineseAudio)
        writer.name("timingSync")
        stringAdapter.toJson(writer, `value`.timingSync)
        writer.name("fullMapping")
        stringAdapter.toJson(writer, `value`.fullMapping)
        // The optional fields are passed to the writer even when null; the JsonWriter's
        // serializeNulls setting decides whether such keys appear in the output.
        writer.name("chapters")
        nullableStringAdapter.toJson(writer, `value`.chapters)
        writer.name("articleMarkdown")
        nullableStringAdapter.toJson(writer, `value`.articleMarkdown)
        writer.name("coverImage")
        nullableStringAdapter.toJson(writer, `value`.coverImage)
        writer.endObject()
    }
}
