/*
 * Moshi JsonAdapter that reads and writes PlaybackHistoryItem as a JSON object with fifteen named
 * fields. Nested episode and podcast objects and primitive values go through adapters taken from
 * the Moshi instance at construction. fromJson matches each key against a prebuilt options table
 * by index and collects values into locals. It also keeps a bitmask of which defaulted parameters
 * (podcast, articleMarkdownUrl, articleTitle) appeared. When all three appeared it calls the
 * constructor directly; otherwise it reflectively calls the synthetic defaults constructor and
 * caches it in constructorRef. toJson writes every field in a fixed order and rejects a null item.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlaybackHistoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<PlaybackHistoryItem>() {
  /**
   * The index of each name here is the branch number selectName returns in fromJson, so reordering
   * or inserting names must be mirrored in that when block.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("episode", "podcast",
      "lastPlaybackTime", "duration", "lastPlayedAt", "isDualLanguageMode", "selectedLanguageRaw",
      "originalAudioUrl", "chineseAudioUrl", "timingSyncUrl", "fullMappingUrl", "chaptersUrl",
      "articleMarkdownUrl", "articleTitle", "playbackSourceRaw")

  private val playbackHistoryEpisodeAdapter: JsonAdapter<PlaybackHistoryEpisode> =
      moshi.adapter(PlaybackHistoryEpisode::class.java, emptySet(), "episode")

  private val nullablePlaybackHistoryPodcastAdapter: JsonAdapter<PlaybackHistoryPodcast?> =
      moshi.adapter(PlaybackHistoryPodcast::class.java, emptySet(), "podcast")

  /**
   * Shared by both Double fields, lastPlaybackTime and duration.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "lastPlaybackTime")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "lastPlayedAt")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDualLanguageMode")

  /**
   * One String? adapter serves all nine string fields, and a JSON null yields null rather than an
   * error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "selectedLanguageRaw")

  @Volatile
  private var constructorRef: Constructor<PlaybackHistoryItem>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PlaybackHistoryItem").append(')')
    }

  override fun fromJson(reader: JsonReader): PlaybackHistoryItem {
    var episode: PlaybackHistoryEpisode? = null
    var podcast: PlaybackHistoryPodcast? = null
    var lastPlaybackTime: Double? = null
    var duration: Double? = null
    var lastPlayedAt: Long? = null
    var isDualLanguageMode: Boolean? = null
    var selectedLanguageRaw: String? = null
    var originalAudioUrl: String? = null
    var chineseAudioUrl: String? = null
    var timingSyncUrl: String? = null
    var fullMappingUrl: String? = null
    var chaptersUrl: String? = null
    var articleMarkdownUrl: String? = null
    var articleTitle: String? = null
    var playbackSourceRaw: String? = null
    // A set bit i means parameter i was absent and should take its default; only bits 1, 12 and 13
    // are ever cleared, matching podcast, articleMarkdownUrl and articleTitle.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their whole values, nested objects included, are skipped, so extra
          // fields in stored JSON do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        // Required field: an explicit JSON null throws here, while a missing key is only caught at
        // construction by missingProperty.
        0 -> episode = playbackHistoryEpisodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "episode", "episode", reader)
        1 -> {
          podcast = nullablePlaybackHistoryPodcastAdapter.fromJson(reader)
          // Bit 1 is cleared whenever the key is present, even with a null value, so an explicit
          // null overrides the constructor default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> lastPlaybackTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "lastPlaybackTime", "lastPlaybackTime", reader)
        3 -> duration = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        4 -> lastPlayedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastPlayedAt",
            "lastPlayedAt", reader)
        5 -> isDualLanguageMode = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isDualLanguageMode", "isDualLanguageMode", reader)
        // These string fields leave the mask alone, so an absent key passes null to the
        // constructor instead of a default.
        6 -> selectedLanguageRaw = nullableStringAdapter.fromJson(reader)
        7 -> originalAudioUrl = nullableStringAdapter.fromJson(reader)
        8 -> chineseAudioUrl = nullableStringAdapter.fromJson(reader)
        9 -> timingSyncUrl = nullableStringAdapter.fromJson(reader)
        10 -> fullMappingUrl = nullableStringAdapter.fromJson(reader)
        11 -> chaptersUrl = nullableStringAdapter.fromJson(reader)
        12 -> {
          articleMarkdownUrl = nullableStringAdapter.fromJson(reader)
          // Bit 12 marks articleMarkdownUrl as given; articleTitle below clears bit 13.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          articleTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> playbackSourceRaw = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()

    // 0xffffcffd is -1 with bits 1, 12 and 13 cleared, meaning all three defaulted keys were
    // present. Example: JSON without articleTitle leaves mask0 at 0xffffeffd, so the else branch
    // runs and the constructor supplies articleTitle's default.
    return if (mask0 == 0xffffcffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PlaybackHistoryItem(
          episode = episode ?: throw Util.missingProperty("episode", "episode", reader),
          podcast = podcast,
          lastPlaybackTime = lastPlaybackTime ?: throw Util.missingProperty("lastPlaybackTime",
              "lastPlaybackTime", reader),
          duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
          lastPlayedAt = lastPlayedAt ?: throw Util.missingProperty("lastPlayedAt", "lastPlayedAt",
              reader),
          isDualLanguageMode = isDualLanguageMode ?:
              throw Util.missingProperty("isDualLanguageMode", "isDualLanguageMode", reader),
          selectedLanguageRaw = selectedLanguageRaw,
          originalAudioUrl = originalAudioUrl,
          chineseAudioUrl = chineseAudioUrl,
          timingSyncUrl = timingSyncUrl,
          fullMappingUrl = fullMappingUrl,
          chaptersUrl = chaptersUrl,
          articleMarkdownUrl = articleMarkdownUrl,
          articleTitle = articleTitle,
          playbackSourceRaw = playbackSourceRaw
      )
    } else {
      // Reflectively invoke the synthetic defaults-marker constructor with all parameters
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PlaybackHistoryItem::class.java.getDeclaredConstructor(
          PlaybackHistoryEpisode::class.java,
          PlaybackHistoryPodcast::class.java,
          Double::class.java,
          Double::class.java,
          Long::class.java,
          Boolean::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask whose set bits select
      // defaults, then null for the marker; required values still throw missingProperty when
      // absent.
      localConstructor.newInstance(
          episode ?: throw Util.missingProperty("episode", "episode", reader),
          podcast,
          lastPlaybackTime ?: throw Util.missingProperty("lastPlaybackTime", "lastPlaybackTime",
              reader),
          duration ?: throw Util.missingProperty("duration", "duration", reader),
          lastPlayedAt ?: throw Util.missingProperty("lastPlayedAt", "lastPlayedAt", reader),
          isDualLanguageMode ?: throw Util.missingProperty("isDualLanguageMode",
              "isDualLanguageMode", reader),
          selectedLanguageRaw,
          originalAudioUrl,
          chineseAudioUrl,
          timingSyncUrl,
          fullMappingUrl,
          chaptersUrl,
          articleMarkdownUrl,
          articleTitle,
          playbackSourceRaw,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every property in the same order as the options table; how nulls in nullable fields
   * appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PlaybackHistoryItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("episode")
    playbackHistoryEpisodeAdapter.toJson(writer, value_.episode)
    writer.name("podcast")
    nullablePlaybackHistoryPodcastAdapter.toJson(writer, value_.podcast)
    writer.name("lastPlaybackTime")
    doubleAdapter.toJson(writer, value_.lastPlaybackTime)
    writer.name("duration")
    doubleAdapter.toJson(writer, value_.duration)
    writer.name("lastPlayedAt")
    longAdapter.toJson(writer, value_.lastPlayedAt)
    writer.name("isDualLanguageMode")
    booleanAdapter.toJson(writer, value_.isDualLanguageMode)
    writer.name("selectedLanguageRaw")
    nullableStringAdapter.toJson(writer, value_.selectedLanguageRaw)
    writer.name("originalAudioUrl")
    nullableStringAdapter.toJson(writer, value_.originalAudioUrl)
    writer.name("chineseAudioUrl")
    nullableStringAdapter.toJson(writer, value_.chineseAudioUrl)
    writer.name("timingSyncUrl")
    nullableStringAdapter.toJson(writer, value_.timingSyncUrl)
    writer.name("fullMappingUrl")
    nullableStringAdapter.toJson(writer, value_.fullMappingUrl)
    writer.name("chaptersUrl")
    nullableStringAdapter.toJson(writer, value_.chaptersUrl)
    writer.name("articleMarkdownUrl")
    nullableStringAdapter.toJson(writer, value_.articleMarkdownUrl)
    writer.name("articleTitle")
    nullableStringAdapter.toJson(writer, value_.articleTitle)
    writer.name("playbackSourceRaw")
    nullableStringAdapter.toJson(writer, value_.playbackSourceRaw)
    writer.endObject()
  }
}
