/*
 * Converts ListeningDurationPodcast objects to and from JSON with Moshi while honouring the
 * defaults declared on the data class. fromJson collects values into local slots and uses a bit
 * mask to track which of the three defaulted properties were present. If all of them were, it
 * calls the primary constructor directly. Otherwise it calls Kotlin's synthetic constructor, which
 * takes the mask and fills in defaults for the set bits. That constructor is found by reflection
 * once and cached in constructorRef.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ListeningDurationPodcastJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListeningDurationPodcast>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "podcast_id",
        "podcast_name",
        "rss_url",
        "image_url",
        "content_ms",
        "estimated_ms",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "podcastId",
    )
    /**
     * Same String type as stringAdapter but typed as nullable, so an explicit null for rss_url or
     * image_url is stored as null without error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rssUrl",
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "contentMs",
    )

    @Volatile
    private var constructorRef: Constructor<ListeningDurationPodcast>? = null

    override fun fromJson(reader: JsonReader): ListeningDurationPodcast {
        var podcastId: String? = null
        var podcastName: String? = null
        var rssUrl: String? = null
        var imageUrl: String? = null
        var contentMs: Long? = null
        // Starts at the declared default 0L rather than null, so it is never null when passed on;
        // the mask, not this value, decides whether the default applies.
        var estimatedMs: Long? = 0L
        // All 32 bits set. Bit i stands for the i-th constructor parameter and is cleared when
        // that defaulted property is read: bit 2 for rss_url, bit 3 for image_url, bit 5 for
        // estimated_ms.
        var mask: Int = 0xFFFFFFFF.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    podcastId = stringAdapter.fromJson(reader)
                    if (podcastId == null) {
                        throw Util.unexpectedNull("podcastId", "podcast_id", reader)
                    }
                }
                1 -> {
                    podcastName = stringAdapter.fromJson(reader)
                    if (podcastName == null) {
                        throw Util.unexpectedNull("podcastName", "podcast_name", reader)
                    }
                }
                2 -> {
                    rssUrl = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null counts as present and
                    // is kept as null instead of being replaced by the default.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    contentMs = longAdapter.fromJson(reader)
                    if (contentMs == null) {
                        throw Util.unexpectedNull("contentMs", "content_ms", reader)
                    }
                }
                5 -> {
                    estimatedMs = longAdapter.fromJson(reader)
                    if (estimatedMs == null) {
                        throw Util.unexpectedNull("estimatedMs", "estimated_ms", reader)
                    }
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All optional properties were present, so the primary constructor can be used.
        if (mask == 0xFFFFFFD3.toInt()) {
            if (podcastId == null) {
                throw Util.missingProperty("podcastId", "podcast_id", reader)
            }
            if (podcastName == null) {
                throw Util.missingProperty("podcastName", "podcast_name", reader)
            }
            if (contentMs == null) {
                throw Util.missingProperty("contentMs", "content_ms", reader)
            }
            // estimatedMs cannot be null here, because it started at 0L and branch 5 rejects null.
            return ListeningDurationPodcast(
                podcastId = podcastId,
                podcastName = podcastName,
                rssUrl = rssUrl,
                imageUrl = imageUrl,
                contentMs = contentMs,
                estimatedMs = estimatedMs!!,
            )
        }

        // The parameter list matches the synthetic constructor: the six properties, with Long as
        // primitive long, followed by the Int mask and the DefaultConstructorMarker slot.
        val localConstructor = constructorRef
            ?: ListeningDurationPodcast::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // Required fields are checked after the lookup, so even a first call that fails on a
        // missing key has already cached the constructor.
        if (podcastId == null) {
            throw Util.missingProperty("podcastId", "podcast_id", reader)
        }
        if (podcastName == null) {
            throw Util.missingProperty("podcastName", "podcast_name", reader)
        }
        if (contentMs == null) {
            throw Util.missingProperty("contentMs", "content_ms", reader)
        }

        // A mask with bit 3 set, for example, makes the constructor ignore the null imageUrl
        // argument and apply its default; the final null fills the marker slot.
        return localConstructor.newInstance(
            podcastId,
            podcastName,
            rssUrl,
            imageUrl,
            contentMs,
            estimatedMs,
            mask,
            null,
        )
    }

    /**
     * Throws on a null value rather than writing JSON null. Each property is passed to the writer
     * whether or not it holds its default, so an estimatedMs of 0 is written explicitly.
     */
    override fun toJson(writer: JsonWriter, value: ListeningDurationPodcast?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("podcast_id")
        stringAdapter.toJson(writer, value.podcastId)
        writer.name("podcast_name")
        stringAdapter.toJson(writer, value.podcastName)
        writer.name("rss_url")
        nullableStringAdapter.toJson(writer, value.rssUrl)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("content_ms")
        longAdapter.toJson(writer, value.contentMs)
        writer.name("estimated_ms")
        longAdapter.toJson(writer, value.estimatedMs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListeningDurationPodcast)"
}
