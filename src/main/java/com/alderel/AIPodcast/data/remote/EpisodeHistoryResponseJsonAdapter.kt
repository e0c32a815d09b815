/*
 * Converts between JSON objects and EpisodeHistoryResponse, passing each value to a child adapter
 * obtained from Moshi. fromJson records in a bit mask which of the three defaulted fields
 * appeared. If all three appeared, it calls the normal constructor; otherwise it calls the Kotlin
 * synthetic defaults constructor through reflection, cached across calls. toJson writes all four
 * fields back in declaration order.
 */
package com.alderel.AIPodcast.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class EpisodeHistoryResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<EpisodeHistoryResponse>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match
   * fromJson's branches 0 to 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "hasRequested",
      "popularityInfo", "error")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "success")

  private val nullablePopularityInfoAdapter: JsonAdapter<PopularityInfo?> =
      moshi.adapter(PopularityInfo::class.java, emptySet(), "popularityInfo")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  /**
   * Holds the reflective constructor after its first lookup; volatile so other threads see it, and
   * a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EpisodeHistoryResponse>? = null

  override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("EpisodeHistoryResponse").append(')') }

  override fun fromJson(reader: JsonReader): EpisodeHistoryResponse? {
    var success: Boolean? = null
    // Starts as false, not null, so the reflective path never passes null into the primitive
    // boolean parameter; when the key is absent, the mask bit makes the constructor use the
    // declared default instead.
    var hasRequested: Boolean? = false
    var popularityInfo: PopularityInfo? = null
    var error: String? = null
    // All bits are set; bits 1 to 3 stand for hasRequested, popularityInfo and error, and each is
    // cleared once its key is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here; a missing key is caught later by missingProperty.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("success", "success",
            reader)
        1 -> {
          hasRequested = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("hasRequested",
              "hasRequested", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          popularityInfo = nullablePopularityInfoAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 means bits 1 to 3 are all cleared. Example: JSON with only success and error
    // leaves 0xfffffff7, so the else branch runs and defaults fill hasRequested and
    // popularityInfo.
    if (mask == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EpisodeHistoryResponse(
          success = success ?: throw JsonUtil.missingProperty("success", "success", reader),
          hasRequested = hasRequested as Boolean,
          popularityInfo = popularityInfo,
          error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          EpisodeHistoryResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, PopularityInfo::class.java, String::class.java,
          Integer.TYPE, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The set bits in mask tell the synthetic constructor which arguments to replace with
      // defaults; the trailing null fills its marker parameter.
      return localConstructor.newInstance(
          success ?: throw JsonUtil.missingProperty("success", "success", reader),
          hasRequested,
          popularityInfo,
          error,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: EpisodeHistoryResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("hasRequested")
    booleanAdapter.toJson(writer, value.hasRequested)
    writer.name("popularityInfo")
    nullablePopularityInfoAdapter.toJson(writer, value.popularityInfo)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }
}
