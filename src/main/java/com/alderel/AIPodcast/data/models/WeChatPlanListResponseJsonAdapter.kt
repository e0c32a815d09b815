/*
 * Converts between JSON objects and WeChatPlanListResponse, delegating each plan element to the
 * adapter Moshi supplies for WeChatPlanInfo. fromJson tracks in a bit mask whether plans and error
 * appeared. It then builds the object directly or through the cached synthetic constructor, so
 * absent fields take their Kotlin defaults. toJson writes the three properties in order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * WeChatPlanListResponseJsonAdapter 的生成代码（由注解处理器生成）。
 *
 * 该类继承自 [com.squareup.moshi.JsonAdapter]，
 * 负责将 JSON 数据与 [WeChatPlanListResponse] 对象之间进行序列化和反序列化。
 */
class WeChatPlanListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WeChatPlanListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "plans", "error")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  /**
   * Built from a parameterized List<WeChatPlanInfo> type, so Moshi resolves a per-element adapter
   * for the plans.
   */
  private val listOfWeChatPlanInfoAdapter: JsonAdapter<List<WeChatPlanInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WeChatPlanInfo::class.java),
      emptySet(), "plans")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<WeChatPlanListResponse>? = null

  override fun fromJson(reader: JsonReader): WeChatPlanListResponse {
    var success: Boolean? = null
    var plans: List<WeChatPlanInfo>? = null
    var error: String? = null
    // Bit 1 marks plans and bit 2 marks error; bit 0 for success is never cleared because success
    // has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // 未知名称，跳过。
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          success = booleanAdapter.fromJson(reader)
          if (success == null) {
            throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          plans = listOfWeChatPlanInfoAdapter.fromJson(reader)
          // A JSON null for plans throws; the empty-list default applies only when the key is
          // absent.
          if (plans == null) {
            throw Util.unexpectedNull("plans", "plans", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. For {"success":true}, mask0 stays -1, so the
    // else branch yields an empty plans list and a null error.
    if (mask0 == 0xfffffff9.toInt()) {
      // We captured all the constructor parameters, so we can call the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return WeChatPlanListResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          plans = plans as List<WeChatPlanInfo>,
          error = error
      )
    } else {
      // Reflectively invoke the synthetic constructor that takes a mask parameter.
      // The mask parameter is a bit set indicating which parameters are omitted.
      // When an optional parameter is omitted, Moshi uses the default value instead.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // Matches the synthetic constructor: the three properties, the int mask and the
        // DefaultConstructorMarker.
        localConstructor = WeChatPlanListResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // plans is null here only when bit 1 is still set, and the constructor then substitutes
      // emptyList().
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          plans, // use null default
          error, // use null default
          mask0, // mask
          null // default constructor marker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WeChatPlanListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("plans")
    listOfWeChatPlanInfoAdapter.toJson(writer, value_.plans)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  /**
   * Capacity 44 is 21 for "GeneratedJsonAdapter(", 22 for "WeChatPlanListResponse" and 1 for ")".
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WeChatPlanListResponse").append(')') }
}
