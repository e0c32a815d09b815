/*
 * Converts ProcessingResult to and from JSON objects with Moshi's streaming reader and writer.
 * fromJson reads the object once, matches each key against a fixed name table and collects the
 * values into locals. For each optional property it sees, it also clears one bit in a mask. That
 * mask then decides whether the plain constructor or a cached defaults-aware constructor builds
 * the result. toJson writes all eight properties in a fixed order, and both directions share the
 * string adapters taken from the Moshi instance passed in.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class ProcessingResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProcessingResult>() {
  /**
   * The key order here fixes the index that selectName returns, so it must stay aligned with the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chineseAudioUrl",
      "timingSyncUrl", "fullMappingUrl", "statsUrl", "originalAudioUrl", "chaptersUrl",
      "articleMarkdownUrl", "articleTitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "chineseAudioUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "statsUrl")

  /**
   * Looked up by reflection the first time it is needed and then reused; Volatile makes a stored
   * reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ProcessingResult>? = null

  override fun fromJson(reader: JsonReader): ProcessingResult {
    var chineseAudioUrl: String? = null
    var timingSyncUrl: String? = null
    var fullMappingUrl: String? = null
    var statsUrl: String? = null
    var originalAudioUrl: String? = null
    var chaptersUrl: String? = null
    var articleMarkdownUrl: String? = null
    var articleTitle: String? = null
    // Starts with every bit set, meaning "use the default" for every parameter; bits 3 through 7
    // match the five optional properties in declaration order.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required property fails here, while an absent one fails
          // later as a missing property.
          chineseAudioUrl = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("chineseAudioUrl", "chineseAudioUrl", reader)
        }
        1 -> {
          timingSyncUrl = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timingSyncUrl", "timingSyncUrl", reader)
        }
        2 -> {
          fullMappingUrl = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("fullMappingUrl", "fullMappingUrl", reader)
        }
        3 -> {
          statsUrl = nullableStringAdapter.fromJson(reader)
          // Clearing bit 3 (0x08) makes the parsed statsUrl, even a null one, win over the
          // parameter default.
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          originalAudioUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          chaptersUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          articleMarkdownUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          articleTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff07 is -1 with bits 3 to 7 cleared, so it matches only when all five optional keys
    // appeared. If only statsUrl was present, mask0 is 0xfffffff7 and the else branch runs.
    if (mask0 == 0xffffff07.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ProcessingResult(
          chineseAudioUrl = chineseAudioUrl ?: throw MoshiUtil.missingProperty("chineseAudioUrl", "chineseAudioUrl",
              reader),
          timingSyncUrl = timingSyncUrl ?: throw MoshiUtil.missingProperty("timingSyncUrl", "timingSyncUrl", reader),
          fullMappingUrl = fullMappingUrl ?: throw MoshiUtil.missingProperty("fullMappingUrl", "fullMappingUrl", reader
          ),
          statsUrl = statsUrl,
          originalAudioUrl = originalAudioUrl,
          chaptersUrl = chaptersUrl,
          articleMarkdownUrl = articleMarkdownUrl,
          articleTitle = articleTitle
      )
    } else {
      // The extra Int and marker parameters belong to Kotlin's default-arguments constructor,
      // which fills in every parameter whose mask bit is still set.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ProcessingResult> = this.constructorRef ?:
          ProcessingResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The trailing null fills the marker parameter; required values are still checked for
      // absence before the call.
      return localConstructor.newInstance(
          chineseAudioUrl ?: throw MoshiUtil.missingProperty("chineseAudioUrl", "chineseAudioUrl", reader),
          timingSyncUrl ?: throw MoshiUtil.missingProperty("timingSyncUrl", "timingSyncUrl", reader),
          fullMappingUrl ?: throw MoshiUtil.missingProperty("fullMappingUrl", "fullMappingUrl", reader),
          statsUrl,
          originalAudioUrl,
          chaptersUrl,
          articleMarkdownUrl,
          articleTitle,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProcessingResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chineseAudioUrl")
    stringAdapter.toJson(writer, value_.chineseAudioUrl)
    writer.name("timingSyncUrl")
    stringAdapter.toJson(writer, value_.timingSyncUrl)
    writer.name("fullMappingUrl")
    stringAdapter.toJson(writer, value_.fullMappingUrl)
    writer.name("statsUrl")
    // Optional nulls are written as JSON null values, so whether their names appear depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.statsUrl)
    writer.name("originalAudioUrl")
    nullableStringAdapter.toJson(writer, value_.originalAudioUrl)
    writer.name("chaptersUrl")
    nullableStringAdapter.toJson(writer, value_.chaptersUrl)
    writer.name("articleMarkdownUrl")
    nullableStringAdapter.toJson(writer, value_.articleMarkdownUrl)
    writer.name("articleTitle")
    nullableStringAdapter.toJson(writer, value_.articleTitle)
    writer.endObject()
  }

  /**
   * 38 is the exact length of "GeneratedJsonAdapter(ProcessingResult)": 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProcessingResult").append(')') }
}
