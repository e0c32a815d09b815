/*
 * Converts OfflineEpisodeMetadata to and from a JSON object through Moshi. fromJson matches each
 * key against a fixed name table and fills one local per property. It also tracks, in an Int bit
 * mask, which defaulted properties were present. It then calls the primary constructor directly
 * when all of them appeared, or else calls the data class's default-argument constructor, which is
 * found by reflection once and then cached. toJson writes every property back under the same names
 * in the same order, and the read and write halves share the adapters resolved at construction.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OfflineEpisodeMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<OfflineEpisodeMetadata>() {
    /**
     * Order matters here because selectName returns a key's position in this list. Each branch of
     * the when in fromJson, and each mask bit, is keyed on that index, so inserting or reordering
     * a name means shifting the branches and bits to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "episodeUUID", "episodeTitle", "podcastUUID", "podcastTitle", "imageUrl",
            "rssUrl", "guid", "duration", "totalSize", "savedAt", "sourceAudioUrl",
            "remoteOriginalAudioUrl", "remoteChineseAudioUrl", "remoteTimingSyncUrl",
            "remoteFullMappingUrl", "remoteChaptersUrl", "remoteArticleMarkdownUrl",
            "articleTitle", "files"
        )
    /**
     * This one adapter serves every nullable String property, not just id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Its result is checked with an elvis throw, so a JSON null for episodeUUID or episodeTitle
     * becomes an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "episodeUUID")
    /**
     * Int is looked up by its boxed class so that duration can come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "duration")
    /**
     * Shared by totalSize and savedAt; a null result is rejected in fromJson because both are
     * primitive Long.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "totalSize")
    private val offlineEpisodeFilesAdapter: JsonAdapter<OfflineEpisodeFiles> =
        moshi.adapter(OfflineEpisodeFiles::class.java, emptySet(), "files")

    /**
     * Caches the reflective constructor lookup after first use, and Volatile makes a reference
     * stored by one thread visible to readers on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<OfflineEpisodeMetadata>? = null

    override fun fromJson(reader: JsonReader): OfflineEpisodeMetadata {
        // Locals start at null or 0 so the code after the loop can see which required values never
        // arrived; the 0s for totalSize and savedAt are replaced by the class defaults when their
        // keys are absent.
        var id: String? = null
        var episodeUUID: String? = null
        var episodeTitle: String? = null
        var podcastUUID: String? = null
        var podcastTitle: String? = null
        var imageUrl: String? = null
        var rssUrl: String? = null
        var guid: String? = null
        var duration: Int? = null
        var totalSize: Long = 0L
        var savedAt: Long = 0L
        var sourceAudioUrl: String? = null
        var remoteOriginalAudioUrl: String? = null
        var remoteChineseAudioUrl: String? = null
        var remoteTimingSyncUrl: String? = null
        var remoteFullMappingUrl: String? = null
        var remoteChaptersUrl: String? = null
        var remoteArticleMarkdownUrl: String? = null
        var articleTitle: String? = null
        var files: OfflineEpisodeFiles? = null
        // Each bit cleared marks a defaulted property that was present in the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index in options, or -1 for a name not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed and dropped, so extra fields in
                    // the JSON do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // Mask bits follow option indexes: bit 0 is id, and index 3 clears bit 3 with
                // 0xfffffff7.
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                // episodeUUID, episodeTitle and files have no default, so they never touch the
                // mask, and an explicit JSON null for them throws at once.
                1 -> episodeUUID = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("episodeUUID", "episodeUUID", reader)
                2 -> episodeTitle = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("episodeTitle", "episodeTitle", reader)
                3 -> { podcastUUID = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                4 -> { podcastTitle = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
                5 -> { imageUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffdf.toInt() }
                6 -> { rssUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffbf.toInt() }
                7 -> { guid = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffff7f.toInt() }
                // A JSON null is kept as the value; because the bit is still cleared, that null
                // replaces the default rather than falling back to it.
                8 -> { duration = nullableIntAdapter.fromJson(reader); mask = mask and 0xfffffeff.toInt() }
                9 -> {
                    // A null here throws instead of leaving 0, since the model field cannot hold
                    // null.
                    totalSize = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalSize", "totalSize", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    savedAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("savedAt", "savedAt", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> { sourceAudioUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffff7ff.toInt() }
                12 -> { remoteOriginalAudioUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffefff.toInt() }
                13 -> { remoteChineseAudioUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffdfff.toInt() }
                14 -> { remoteTimingSyncUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffbfff.toInt() }
                15 -> { remoteFullMappingUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xffff7fff.toInt() }
                16 -> { remoteChaptersUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffeffff.toInt() }
                17 -> { remoteArticleMarkdownUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffdffff.toInt() }
                18 -> { articleTitle = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffbffff.toInt() }
                19 -> files = offlineEpisodeFilesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("files", "files", reader)
            }
        }
        reader.endObject()
        // 0xfff80006 keeps only bits 1 and 2, which belong to the required strings and are never
        // cleared, plus bits 19 and up, which no branch clears. Equality therefore means bits 0
        // and 3 through 18 were all cleared, so every defaulted property was in the JSON.
        if (mask == 0xfff80006.toInt()) {
            // A required key that never appeared throws missingProperty here; a key that was
            // present with a null value was already rejected inside the loop.
            return OfflineEpisodeMetadata(
                id = id,
                episodeUUID = episodeUUID ?: throw Util.missingProperty("episodeUUID", "episodeUUID", reader),
                episodeTitle = episodeTitle ?: throw Util.missingProperty("episodeTitle", "episodeTitle", reader),
                podcastUUID = podcastUUID, podcastTitle = podcastTitle, imageUrl = imageUrl,
                rssUrl = rssUrl, guid = guid, duration = duration,
                totalSize = totalSize,
                savedAt = savedAt,
                sourceAudioUrl = sourceAudioUrl,
                remoteOriginalAudioUrl = remoteOriginalAudioUrl,
                remoteChineseAudioUrl = remoteChineseAudioUrl,
                remoteTimingSyncUrl = remoteTimingSyncUrl,
                remoteFullMappingUrl = remoteFullMappingUrl,
                remoteChaptersUrl = remoteChaptersUrl,
                remoteArticleMarkdownUrl = remoteArticleMarkdownUrl,
                articleTitle = articleTitle,
                files = files ?: throw Util.missingProperty("files", "files", reader)
            )
        }
        // Some defaulted properties are missing: use the synthetic defaults constructor
        val ctor = constructorRef ?: OfflineEpisodeMetadata::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, java.lang.Long.TYPE, java.lang.Long.TYPE,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            OfflineEpisodeFiles::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The mask is passed unchanged: a still-set bit makes the constructor ignore the argument
        // given and use the declared default. For example, JSON holding only episodeUUID,
        // episodeTitle and files leaves the mask at -1, so every other property takes its default.
        // The trailing null fills the DefaultConstructorMarker slot. The type list looked up above
        // must match the primary constructor's parameters in order, followed by the Int and the
        // marker.
        val instance = ctor.newInstance(
            id, episodeUUID ?: throw Util.missingProperty("episodeUUID", "episodeUUID", reader),
            episodeTitle ?: throw Util.missingProperty("episodeTitle", "episodeTitle", reader),
            podcastUUID, podcastTitle, imageUrl, rssUrl, guid, duration,
            totalSize,
            savedAt,
            sourceAudioUrl, remoteOriginalAudioUrl, remoteChineseAudioUrl, remoteTimingSyncUrl,
            remoteFullMappingUrl, remoteChaptersUrl, remoteArticleMarkdownUrl, articleTitle,
            files ?: throw Util.missingProperty("files", "files", reader), mask, null
        )
        return instance
    }

    /**
     * A null value throws instead of writing a JSON null; wrapping the adapter with nullSafe() is
     * what allows null values to be written.
     */
    override fun toJson(writer: JsonWriter, value_: OfflineEpisodeMetadata?): Unit = value_.let {
        if (it == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in the same order as options. Whether a null nullable property shows up in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, it.id)
        writer.name("episodeUUID")
        stringAdapter.toJson(writer, it.episodeUUID)
        writer.name("episodeTitle")
        stringAdapter.toJson(writer, it.episodeTitle)
        writer.name("podcastUUID")
        nullableStringAdapter.toJson(writer, it.podcastUUID)
        writer.name("podcastTitle")
        nullableStringAdapter.toJson(writer, it.podcastTitle)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, it.imageUrl)
        writer.name("rssUrl")
        nullableStringAdapter.toJson(writer, it.rssUrl)
        writer.name("guid")
        nullableStringAdapter.toJson(writer, it.guid)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, it.duration)
        writer.name("totalSize")
        longAdapter.toJson(writer, it.totalSize)
        writer.name("savedAt")
        longAdapter.toJson(writer, it.savedAt)
        writer.name("sourceAudioUrl")
        nullableStringAdapter.toJson(writer, it.sourceAudioUrl)
        writer.name("remoteOriginalAudioUrl")
        nullableStringAdapter.toJson(writer, it.remoteOriginalAudioUrl)
        writer.name("remoteChineseAudioUrl")
        nullableStringAdapter.toJson(writer, it.remoteChineseAudioUrl)
        writer.name("remoteTimingSyncUrl")
        nullableStringAdapter.toJson(writer, it.remoteTimingSyncUrl)
        writer.name("remoteFullMappingUrl")
        nullableStringAdapter.toJson(writer, it.remoteFullMappingUrl)
        writer.name("remoteChaptersUrl")
        nullableStringAdapter.toJson(writer, it.remoteChaptersUrl)
        writer.name("remoteArticleMarkdownUrl")
        nullableStringAdapter.toJson(writer, it.remoteArticleMarkdownUrl)
        writer.name("articleTitle")
        nullableStringAdapter.toJson(writer, it.articleTitle)
        writer.name("files")
        // The nested object is delegated to the OfflineEpisodeFiles adapter resolved in the
        // constructor.
        offlineEpisodeFilesAdapter.toJson(writer, it.files)
        writer.endObject()
    }

    /**
     * 44 is only the initial builder capacity for this fixed label.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("OfflineEpisodeMetadata").append(')')
    }
}
