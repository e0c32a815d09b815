/*
 * Converts ListeningDurationOverview objects to and from JSON objects with snake_case keys, using
 * Moshi. The constructor asks the Moshi instance for one delegate adapter per value type, and both
 * fromJson and toJson send each field through those delegates. fromJson reads keys in any order
 * into local nullable slots, then requires all eight before it builds the object. toJson writes
 * the same eight keys in a fixed order. Apart from its delegates and key table, an instance keeps
 * no state between calls.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ListeningDurationOverviewJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListeningDurationOverview>() {
    /**
     * Key table used by selectName. Each key's position here is the number tested by the when
     * branches in fromJson, so reordering entries without renumbering those branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total_ms",
        "estimated_ms",
        "recent_ms",
        "recent_estimated_ms",
        "days",
        "podcasts",
        "podcast_count",
        "period",
    )

    /**
     * One delegate serves all four millisecond fields because they share the Long type; the field
     * name passed with it is just the first property that uses it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "totalMs",
    )
    private val listOfListeningDurationDayAdapter: JsonAdapter<List<ListeningDurationDay>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ListeningDurationDay::class.java),
            emptySet(),
            "days",
        )
    /**
     * Elements are decoded by whatever adapter Moshi resolves for ListeningDurationPodcast;
     * because that class is annotated with generateAdapter, this is
     * ListeningDurationPodcastJsonAdapter.
     */
    private val listOfListeningDurationPodcastAdapter: JsonAdapter<List<ListeningDurationPodcast>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ListeningDurationPodcast::class.java),
            emptySet(),
            "podcasts",
        )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "podcastCount",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "period",
    )

    /**
     * Every slot starts as null, so after the loop a null means the key never appeared; a key that
     * appears twice keeps its last value. Example: an object with all keys but period finishes the
     * loop and then fails at the period check with missingProperty.
     */
    override fun fromJson(reader: JsonReader): ListeningDurationOverview {
        var totalMs: Long? = null
        var estimatedMs: Long? = null
        var recentMs: Long? = null
        var recentEstimatedMs: Long? = null
        var days: List<ListeningDurationDay>? = null
        var podcasts: List<ListeningDurationPodcast>? = null
        var podcastCount: Int? = null
        var period: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched key in options, or -1 for any key not in
            // the table.
            when (reader.selectName(options)) {
                0 -> {
                    totalMs = longAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull, unlike the missingProperty error raised after the loop for
                    // an absent key.
                    if (totalMs == null) {
                        throw Util.unexpectedNull("totalMs", "total_ms", reader)
                    }
                }
                1 -> {
                    estimatedMs = longAdapter.fromJson(reader)
                    if (estimatedMs == null) {
                        throw Util.unexpectedNull("estimatedMs", "estimated_ms", reader)
                    }
                }
                2 -> {
                    recentMs = longAdapter.fromJson(reader)
                    if (recentMs == null) {
                        throw Util.unexpectedNull("recentMs", "recent_ms", reader)
                    }
                }
                3 -> {
                    recentEstimatedMs = longAdapter.fromJson(reader)
                    if (recentEstimatedMs == null) {
                        throw Util.unexpectedNull("recentEstimatedMs", "recent_estimated_ms", reader)
                    }
                }
                4 -> {
                    days = listOfListeningDurationDayAdapter.fromJson(reader)
                    if (days == null) {
                        throw Util.unexpectedNull("days", "days", reader)
                    }
                }
                5 -> {
                    podcasts = listOfListeningDurationPodcastAdapter.fromJson(reader)
                    if (podcasts == null) {
                        throw Util.unexpectedNull("podcasts", "podcasts", reader)
                    }
                }
                6 -> {
                    podcastCount = intAdapter.fromJson(reader)
                    if (podcastCount == null) {
                        throw Util.unexpectedNull("podcastCount", "podcast_count", reader)
                    }
                }
                7 -> {
                    period = stringAdapter.fromJson(reader)
                    if (period == null) {
                        throw Util.unexpectedNull("period", "period", reader)
                    }
                }
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name and its value
                    // are both skipped to reach the next key; extra keys are thus ignored rather
                    // than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checks run in declaration order, so when several keys are absent the error names the
        // first of them, total_ms before estimated_ms and so on.
        if (totalMs == null) {
            throw Util.missingProperty("totalMs", "total_ms", reader)
        }
        if (estimatedMs == null) {
            throw Util.missingProperty("estimatedMs", "estimated_ms", reader)
        }
        if (recentMs == null) {
            throw Util.missingProperty("recentMs", "recent_ms", reader)
        }
        if (recentEstimatedMs == null) {
            throw Util.missingProperty("recentEstimatedMs", "recent_estimated_ms", reader)
        }
        if (days == null) {
            throw Util.missingProperty("days", "days", reader)
        }
        if (podcasts == null) {
            throw Util.missingProperty("podcasts", "podcasts", reader)
        }
        if (podcastCount == null) {
            throw Util.missingProperty("podcastCount", "podcast_count", reader)
        }
        if (period == null) {
            throw Util.missingProperty("period", "period", reader)
        }

        // The checks above smart-cast every local to non-null here.
        return ListeningDurationOverview(
            totalMs = totalMs,
            estimatedMs = estimatedMs,
            recentMs = recentMs,
            recentEstimatedMs = recentEstimatedMs,
            days = days,
            podcasts = podcasts,
            podcastCount = podcastCount,
            period = period,
        )
    }

    /**
     * A null value is rejected rather than written as JSON null, so callers that need that must
     * use nullSafe(). Every field is written under the same keys that fromJson requires.
     */
    override fun toJson(writer: JsonWriter, value: ListeningDurationOverview?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_ms")
        longAdapter.toJson(writer, value.totalMs)
        writer.name("estimated_ms")
        longAdapter.toJson(writer, value.estimatedMs)
        writer.name("recent_ms")
        longAdapter.toJson(writer, value.recentMs)
        writer.name("recent_estimated_ms")
        longAdapter.toJson(writer, value.recentEstimatedMs)
        writer.name("days")
        listOfListeningDurationDayAdapter.toJson(writer, value.days)
        writer.name("podcasts")
        listOfListeningDurationPodcastAdapter.toJson(writer, value.podcasts)
        writer.name("podcast_count")
        intAdapter.toJson(writer, value.podcastCount)
        writer.name("period")
        stringAdapter.toJson(writer, value.period)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListeningDurationOverview)"
}
