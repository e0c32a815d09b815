/*
 * Converts PendingListeningDuration objects to and from JSON objects with eleven keys through
 * Moshi. Reading matches each key against a fixed name table and keeps the values in locals. It
 * then builds the object directly when rssUrl appeared, or when rssUrl did not appear, through a
 * reflective defaults constructor that is cached on first use. Writing emits every key in the same
 * fixed order and hands each value to a String, nullable String or Long adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PendingListeningDurationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PendingListeningDuration>() {
  /**
   * selectName returns the position of a name in this list, so this order must match the numbered
   * branches in fromJson; reordering the names would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "baseUrl",
      "userId",
      "sessionId",
      "date",
      "episodeId",
      "podcastId",
      "podcastName",
      "rssUrl",
      "contentMs",
      "acknowledgedMs",
      "createdAt",
  )

  /**
   * The seven required string fields share this adapter; a JSON null for any of them is rejected
   * in fromJson rather than here.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "baseUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "rssUrl")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, setOf(),
      "contentMs")

  @Volatile
  private var constructorRef: Constructor<PendingListeningDuration>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(PendingListeningDuration)"

  public override fun fromJson(reader: JsonReader): PendingListeningDuration {
    // Every field starts as null so that, after the loop, a still-null required field means its
    // key never appeared, which becomes a missingProperty error.
    var baseUrl: String? = null
    var userId: String? = null
    var sessionId: String? = null
    var date: String? = null
    var episodeId: String? = null
    var podcastId: String? = null
    var podcastName: String? = null
    var rssUrl: String? = null
    var contentMs: Long? = null
    var acknowledgedMs: Long? = null
    var createdAt: Long? = null
    // Bit 7 is cleared once rssUrl was read; otherwise its default value is used.
    var mask0 = -1
    reader.beginObject()
    // A key that appears twice overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required string throws unexpectedNull at once, which is a
        // different error from the missingProperty raised later for an absent key.
        0 -> baseUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("baseUrl", "baseUrl", reader)
        1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
        2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "sessionId",
            reader)
        3 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        4 -> episodeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeId", "episodeId", reader)
        5 -> podcastId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("podcastId", "podcastId", reader)
        6 -> podcastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("podcastName", "podcastName",
            reader)
        7 -> {
          rssUrl = nullableStringAdapter.fromJson(reader)
          // -129 is -1 with bit 7 (value 128) cleared; it is set even when the JSON value is null,
          // so an explicit null stays null instead of being replaced by the default.
          mask0 = -129
        }
        // A JSON null for a Long field throws instead of becoming zero.
        8 -> contentMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentMs", "contentMs", reader)
        9 -> acknowledgedMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acknowledgedMs",
            "acknowledgedMs", reader)
        10 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // A mask of -129 means rssUrl was present, so the plain constructor can be called with nothing
    // left to default.
    if (mask0 == -129) {
      return PendingListeningDuration(
          baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
          userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
          date = date ?: throw Util.missingProperty("date", "date", reader),
          episodeId = episodeId ?: throw Util.missingProperty("episodeId", "episodeId", reader),
          podcastId = podcastId ?: throw Util.missingProperty("podcastId", "podcastId", reader),
          podcastName = podcastName ?: throw Util.missingProperty("podcastName", "podcastName", reader),
          rssUrl = rssUrl,
          contentMs = contentMs ?: throw Util.missingProperty("contentMs", "contentMs", reader),
          acknowledgedMs = acknowledgedMs ?: throw Util.missingProperty("acknowledgedMs", "acknowledgedMs", reader),
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
      )
    }
    // The parameter types must mirror the constructor exactly: eight Strings, three primitive
    // longs, then the int bitmask and the marker type that marks Kotlin's default-argument
    // overload.
    val localConstructor: Constructor<PendingListeningDuration> = this.constructorRef
        ?: PendingListeningDuration::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
    // With mask0 still -1, bit 7 is set, so the constructor applies rssUrl's declared default and
    // ignores the null passed in that slot; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
        userId ?: throw Util.missingProperty("userId", "userId", reader),
        sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
        date ?: throw Util.missingProperty("date", "date", reader),
        episodeId ?: throw Util.missingProperty("episodeId", "episodeId", reader),
        podcastId ?: throw Util.missingProperty("podcastId", "podcastId", reader),
        podcastName ?: throw Util.missingProperty("podcastName", "podcastName", reader),
        rssUrl,
        contentMs ?: throw Util.missingProperty("contentMs", "contentMs", reader),
        acknowledgedMs ?: throw Util.missingProperty("acknowledgedMs", "acknowledgedMs", reader),
        createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        mask0,
        null,
    )
  }

  /**
   * Writes all eleven keys in the declared order on every call; rssUrl goes through the nullable
   * adapter, so a null property is passed to the writer instead of failing.
   */
  public override fun toJson(writer: JsonWriter, value_: PendingListeningDuration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("baseUrl")
    stringAdapter.toJson(writer, value_.baseUrl)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("sessionId")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("episodeId")
    stringAdapter.toJson(writer, value_.episodeId)
    writer.name("podcastId")
    stringAdapter.toJson(writer, value_.podcastId)
    writer.name("podcastName")
    stringAdapter.toJson(writer, value_.podcastName)
    writer.name("rssUrl")
    nullableStringAdapter.toJson(writer, value_.rssUrl)
    writer.name("contentMs")
    longAdapter.toJson(writer, value_.contentMs)
    writer.name("acknowledgedMs")
    longAdapter.toJson(writer, value_.acknowledgedMs)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
