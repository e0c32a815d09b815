/*
 * Converts SubscriptionData to and from a JSON object with Moshi. fromJson reads each known key
 * through one of two shared nullable adapters and marks in mask0 which of the eleven properties
 * appeared. It then calls either the primary constructor or the cached synthetic defaults
 * constructor. toJson writes the same keys in declaration order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionDataJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionData>() {

  /**
   * Key order fixes the indices selectName returns, from 0 for userId to 10 for firstSeenTime, and
   * the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "plan", "userType",
      "cycleStartTime", "cycleEndTime", "orderNo", "transactionId", "status", "updatedAt",
      "source", "firstSeenTime")

  /**
   * One adapter is reused for all seven String? properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userId")

  /**
   * javaObjectType asks for boxed Long so a JSON null reads as null; reused for the four Long?
   * properties.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "cycleStartTime")

  /**
   * Filled by the first fromJson call that needs defaults; Volatile publishes the handle across
   * threads, and concurrent first calls at worst each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<SubscriptionData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubscriptionData)"

  override fun fromJson(reader: JsonReader): SubscriptionData {
    // Every bit starts set, and each property read clears its own, bit 0 for userId through bit 10
    // for firstSeenTime, so a set bit means the key was absent; a key present with JSON null still
    // clears its bit.
    var mask0 = -1
    var userId: String? = null
    var plan: String? = null
    var userType: String? = null
    var cycleStartTime: Long? = null
    var cycleEndTime: Long? = null
    var orderNo: String? = null
    var transactionId: String? = null
    var status: String? = null
    var updatedAt: Long? = null
    var source: String? = null
    var firstSeenTime: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other name; a repeated key is
      // read again and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          // userId
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x1.inv())
        }
        1 -> {
          // plan
          plan = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x2.inv())
        }
        2 -> {
          // userType
          userType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x4.inv())
        }
        3 -> {
          // cycleStartTime
          cycleStartTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x8.inv())
        }
        4 -> {
          // cycleEndTime
          cycleEndTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x10.inv())
        }
        5 -> {
          // orderNo
          orderNo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x20.inv())
        }
        6 -> {
          // transactionId
          transactionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x40.inv())
        }
        7 -> {
          // status
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x80.inv())
        }
        8 -> {
          // updatedAt
          updatedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x100.inv())
        }
        9 -> {
          // source
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x200.inv())
        }
        10 -> {
          // firstSeenTime
          firstSeenTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x400.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their whole values, nested ones included, are discarded so extra
          // fields do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFF800 is -1 with its low eleven bits cleared, meaning every key appeared, so the
    // ordinary constructor suffices.
    if (mask0 == 0xFFFFF800.toInt()) {
      // All parameters are present
      return SubscriptionData(
        userId = userId,
        plan = plan,
        userType = userType,
        cycleStartTime = cycleStartTime,
        cycleEndTime = cycleEndTime,
        orderNo = orderNo,
        transactionId = transactionId,
        status = status,
        updatedAt = updatedAt,
        source = source,
        firstSeenTime = firstSeenTime
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<SubscriptionData> = this.constructorRef ?:
        SubscriptionData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
        String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // After the eleven values come mask0, whose set bits select each parameter's declared default,
    // and a null marker. Example: JSON with only userId and plan gives mask0 0xFFFFFFFC, so the
    // other nine take their null defaults.
    return localConstructor.newInstance(userId, plan, userType, cycleStartTime, cycleEndTime,
        orderNo, transactionId, status, updatedAt, source, firstSeenTime, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionData?) {
    if (value == null) {
      // A null top-level value is refused; callers must wrap the adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Whether null-valued keys appear in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("userId")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("plan")
    nullableStringAdapter.toJson(writer, value.plan)
    writer.name("userType")
    nullableStringAdapter.toJson(writer, value.userType)
    writer.name("cycleStartTime")
    nullableLongAdapter.toJson(writer, value.cycleStartTime)
    writer.name("cycleEndTime")
    nullableLongAdapter.toJson(writer, value.cycleEndTime)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value.orderNo)
    writer.name("transactionId")
    nullableStringAdapter.toJson(writer, value.transactionId)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("updatedAt")
    nullableLongAdapter.toJson(writer, value.updatedAt)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.name("firstSeenTime")
    nullableLongAdapter.toJson(writer, value.firstSeenTime)
    writer.endObject()
  }
}
