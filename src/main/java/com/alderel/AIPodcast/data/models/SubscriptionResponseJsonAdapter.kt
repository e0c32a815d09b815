/*
 * Converts SubscriptionResponse to and from JSON with Moshi. fromJson tracks the keys it sees in
 * mask0 and hands the nested data object to the adapter Moshi supplies for SubscriptionData. When
 * data or error is absent, it falls back to a cached reflective defaults constructor. success is
 * required on read, and toJson writes all three keys.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "error")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableSubscriptionDataAdapter: JsonAdapter<SubscriptionData?> =
      moshi.adapter(SubscriptionData::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<SubscriptionResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubscriptionResponse)"

  override fun fromJson(reader: JsonReader): SubscriptionResponse {
    var mask0 = -1
    var success: Boolean? = null
    var data: SubscriptionData? = null
    var error: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          // data
          data = nullableSubscriptionDataAdapter.fromJson(reader)
          mask0 = mask0 and (0x2.inv())
        }
        2 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, meaning data and error both appeared; bit 0
    // stays set because success never clears it, and a missing success still throws below.
    if (mask0 == 0xFFFFFFF9.toInt()) {
      // All parameters are present
      return SubscriptionResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data,
        error = error
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<SubscriptionResponse> = this.constructorRef ?:
        SubscriptionResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        SubscriptionData::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The set bits for data and error pick their null defaults, and a missing success throws
    // before any instance is built. Example: {"success":true} leaves mask0 at -1, so data and
    // error both default to null.
    return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        data, error, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("data")
    nullableSubscriptionDataAdapter.toJson(writer, value.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }
}
