/*
 * Converts between JSON objects and WeChatPlanInfo. fromJson reads fields in any order into local
 * nullable slots and records in a bit mask which optional fields appeared. After the object
 * closes, it checks the required fields. It then calls either the public constructor or, when an
 * optional field was absent, the cached synthetic default constructor. toJson writes all six
 * properties in a fixed order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * WeChatPlanInfoJsonAdapter 的生成代码（由注解处理器生成）。
 *
 * 该类继承自 [com.squareup.moshi.JsonAdapter]，
 * 负责将 JSON 数据与 [WeChatPlanInfo] 对象之间进行序列化和反序列化。
 */
class WeChatPlanInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WeChatPlanInfo>() {
  /**
   * selectName returns the index into this list, so its order must match the when branches in
   * fromJson, from 0 for key to 5 for desc.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "name", "priceFen",
      "durationDays", "quotaHours", "desc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "key")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "priceFen")

  /**
   * Uses the boxed Integer type so that a JSON null for quotaHours gives null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "quotaHours")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "desc")

  @Volatile
  private var constructorRef: Constructor<WeChatPlanInfo>? = null

  override fun fromJson(reader: JsonReader): WeChatPlanInfo {
    var key: String? = null
    var name: String? = null
    var priceFen: Int? = null
    var durationDays: Int? = null
    var quotaHours: Int? = null
    var desc: String? = null
    // Every bit starts set. Bit 4 stands for quotaHours and bit 5 for desc, and a set bit tells
    // the synthetic constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // 未知名称，跳过。
          reader.skipName()
          // The value must be skipped as well, or the next selectName would meet a value where it
          // expects a name.
          reader.skipValue()
        }
        0 -> {
          key = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails here; an absent field is caught only
          // after endObject, through missingProperty.
          if (key == null) {
            throw Util.unexpectedNull("key", "key", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          priceFen = intAdapter.fromJson(reader)
          if (priceFen == null) {
            throw Util.unexpectedNull("priceFen", "priceFen", reader)
          }
        }
        3 -> {
          durationDays = intAdapter.fromJson(reader)
          if (durationDays == null) {
            throw Util.unexpectedNull("durationDays", "durationDays", reader)
          }
        }
        4 -> {
          quotaHours = nullableIntAdapter.fromJson(reader)
          // Clears bit 4 (0x10) even when the value read is null, so an explicit null counts as
          // provided.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          desc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffcf is -1 with bits 4 and 5 cleared, meaning both optional keys appeared. If only
    // desc was sent, mask0 is 0xffffffdf and the else branch runs.
    if (mask0 == 0xffffffcf.toInt()) {
      // We captured all the constructor parameters, so we can call the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return WeChatPlanInfo(
          key = key ?: throw Util.missingProperty("key", "key", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          priceFen = priceFen ?: throw Util.missingProperty("priceFen", "priceFen", reader),
          durationDays = durationDays ?: throw Util.missingProperty("durationDays", "durationDays",
              reader),
          quotaHours = quotaHours,
          desc = desc
      )
    } else {
      // Reflectively invoke the synthetic constructor that takes a mask parameter.
      // The mask parameter is a bit set indicating which parameters are omitted.
      // When an optional parameter is omitted, Moshi uses the default value instead.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // Mirrors the synthetic constructor: the six properties (priceFen and durationDays as
        // primitive ints, quotaHours boxed), then the int mask, then the DefaultConstructorMarker.
        localConstructor = WeChatPlanInfo::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // A missing required value throws missingProperty with the reader's path. quotaHours and
      // desc may be null here and are replaced by defaults wherever their mask bit is set.
      return localConstructor.newInstance(
          key ?: throw Util.missingProperty("key", "key", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          priceFen ?: throw Util.missingProperty("priceFen", "priceFen", reader),
          durationDays ?: throw Util.missingProperty("durationDays", "durationDays", reader),
          quotaHours, // use null default
          desc, // use null default
          mask0, // mask
          null // default constructor marker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WeChatPlanInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("priceFen")
    intAdapter.toJson(writer, value_.priceFen)
    writer.name("durationDays")
    intAdapter.toJson(writer, value_.durationDays)
    // Null values are handed to the writer, which drops or emits the pair according to its
    // serializeNulls setting.
    writer.name("quotaHours")
    nullableIntAdapter.toJson(writer, value_.quotaHours)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value_.desc)
    writer.endObject()
  }

  /**
   * Capacity 36 equals the output length: 21 for "GeneratedJsonAdapter(", 14 for "WeChatPlanInfo"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WeChatPlanInfo").append(')') }
}
