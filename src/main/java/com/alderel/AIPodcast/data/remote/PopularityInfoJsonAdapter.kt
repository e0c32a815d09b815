/*
 * Converts between JSON and PopularityInfo, whose only property is billingMultiplier. fromJson
 * skips unknown keys and clears bit 0 of a mask whenever billingMultiplier is present, even as
 * JSON null. With the key present it calls the constructor directly; otherwise the reflective
 * synthetic constructor applies the property's declared default.
 */
package com.alderel.AIPodcast.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class PopularityInfoJsonAdapter(moshi: Moshi) :
  JsonAdapter<PopularityInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("billingMultiplier")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "billingMultiplier")

  /**
   * Cached after the first reflective lookup so later calls skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<PopularityInfo>? = null

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("PopularityInfo").append(')') }

  override fun fromJson(reader: JsonReader): PopularityInfo? {
    var billingMultiplier: Int? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          billingMultiplier = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x1.inv() // Read nullable value, unset default parameter flag
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so an explicit null is kept rather than replaced by the
    // default.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PopularityInfo(
          billingMultiplier = billingMultiplier
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PopularityInfo::class.java.getDeclaredConstructor(
          Integer::class.javaObjectType, Integer.TYPE, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Reached only when the key was absent, so mask stays -1 and the constructor uses the
      // default; the null passed for billingMultiplier is then ignored.
      return localConstructor.newInstance(
          billingMultiplier,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PopularityInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("billingMultiplier")
    nullableIntAdapter.toJson(writer, value.billingMultiplier)
    writer.endObject()
  }
}
