/*
 * Converts PlaybackHistoryPodcast to and from JSON with Moshi. fromJson matches each key against a
 * fixed name list, reads values through a non-null or a nullable string adapter, and records in a
 * bit mask which optional keys appeared. When every optional key was present it calls the primary
 * constructor. Otherwise it looks up the defaults constructor once by reflection, caches it, and
 * passes the mask so absent properties take their defaults. toJson writes the seven keys in
 * declaration order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonErrors
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PlaybackHistoryPodcastJsonAdapter(moshi: Moshi) : JsonAdapter<PlaybackHistoryPodcast>() {
    /**
     * The index of each name here is what selectName returns and what the when branches in
     * fromJson rely on, so reordering the names breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uuid", "name", "description", "language", "imageUrl", "rssUrl", "rssOwner")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uuid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * Filled by the first fromJson call that needs defaults; concurrent first calls may each look
     * it up, and they store the same constructor.
     */
    @Volatile private var constructorRef: Constructor<PlaybackHistoryPodcast>? = null

    override fun fromJson(reader: JsonReader): PlaybackHistoryPodcast {
        reader.beginObject()

        var uuid: String? = null
        var name: String? = null
        var description: String? = null
        var language: String? = null
        var imageUrl: String? = null
        var rssUrl: String? = null
        var rssOwner: String? = null
        // Starts with every bit set; bits 2 to 6 are cleared as the five optional keys are read,
        // so a bit still set marks a property to default.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null is rejected here, while a key that never appears is
                // reported later as missing.
                0 -> uuid = stringAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("uuid", "uuid", reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("name", "name", reader)

                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    rssUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    rssOwner = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // All optional properties were present: call the primary constructor directly
        if (mask == -125) {
            return PlaybackHistoryPodcast(
                uuid = uuid ?: throw JsonErrors.missingProperty("uuid", "uuid", reader),
                name = name ?: throw JsonErrors.missingProperty("name", "name", reader),
                description = description,
                language = language,
                imageUrl = imageUrl,
                rssUrl = rssUrl,
                rssOwner = rssOwner
            )
        }

        // Otherwise use the synthetic defaults constructor so missing properties get their default values
        val localConstructor = constructorRef ?: PlaybackHistoryPodcast::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType!!,
            DefaultConstructorMarker::class.java
        ).also { constructorRef = it }

        // The mask tells the constructor which arguments to replace with defaults. For example, if
        // only description was read, the mask is -5, so language through rssOwner take their
        // defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            uuid ?: throw JsonErrors.missingProperty("uuid", "uuid", reader),
            name ?: throw JsonErrors.missingProperty("name", "name", reader),
            description,
            language,
            imageUrl,
            rssUrl,
            rssOwner,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, podcast: PlaybackHistoryPodcast?) {
        if (podcast == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Null optional fields go through the nullable adapter, so whether those keys appear in
        // the output depends on the writer's null setting.
        writer.beginObject()
        writer.name("uuid"); stringAdapter.toJson(writer, podcast.uuid)
        writer.name("name"); stringAdapter.toJson(writer, podcast.name)
        writer.name("description"); nullableStringAdapter.toJson(writer, podcast.description)
        writer.name("language"); nullableStringAdapter.toJson(writer, podcast.language)
        writer.name("imageUrl"); nullableStringAdapter.toJson(writer, podcast.imageUrl)
        writer.name("rssUrl"); nullableStringAdapter.toJson(writer, podcast.rssUrl)
        writer.name("rssOwner"); nullableStringAdapter.toJson(writer, podcast.rssOwner)
        writer.endObject()
    }

    /**
     * The capacity 44 matches the length of the returned text.
     */
    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(PlaybackHistoryPodcast)") }
}
