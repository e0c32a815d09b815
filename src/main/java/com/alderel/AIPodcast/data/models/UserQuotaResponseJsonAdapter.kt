/*
 * Converts UserQuotaResponse to and from JSON with Moshi. fromJson matches each key against the
 * options table and reads values through per-type delegate adapters. It records in a bitmask which
 * optional properties appeared. It then builds the object with the plain constructor, or, when any
 * were absent, with Kotlin's default-arguments constructor, which is looked up by reflection and
 * cached. toJson writes all seven keys from the same delegates.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserQuotaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserQuotaResponse>() {
   /**
    * The order of these keys fixes the indices that selectName returns in fromJson, so reordering
    * the strings requires renumbering the when branches.
    */
   private val options: JsonReader.Options = JsonReader.Options.of(
      "success", "userId", "userType", "cycleStartTime", "cycleEndTime", "quotaUsage", "error"
   )

   private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "success")

   /**
    * One string delegate serves userId, userType and error, and the long delegate below serves
    * both cycle times.
    */
   private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userId")

   private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "cycleStartTime")

   private val nullableQuotaUsageAdapter: JsonAdapter<QuotaUsage?> =
      moshi.adapter(QuotaUsage::class.java, emptySet(), "quotaUsage")

   @Volatile
   private var constructorRef: Constructor<UserQuotaResponse>? = null

   override fun fromJson(reader: JsonReader): UserQuotaResponse {
      reader.beginObject()
      // Each cleared bit marks a property that was read; set bits fall back to the constructor defaults.
      var mask0 = -1
      var success: Boolean? = null
      var userId: String? = null
      var userType: String? = null
      var cycleStartTime: Long? = null
      var cycleEndTime: Long? = null
      var quotaUsage: QuotaUsage? = null
      var error: String? = null

      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            -1 -> {
               // Unknown keys are skipped together with their values, so extra fields do not fail
               // parsing.
               reader.skipName()
               reader.skipValue()
            }
            0 -> {
               // success has no mask bit because it has no default: a JSON null throws here, and
               // an absent key throws after the loop.
               success = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("success", "success", reader)
            }
            1 -> {
               // A repeated key overwrites the earlier value and clears the same bit again, so the
               // last occurrence wins.
               userId = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 2.inv()
            }
            2 -> {
               userType = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 4.inv()
            }
            3 -> {
               cycleStartTime = nullableLongAdapter.fromJson(reader)
               mask0 = mask0 and 8.inv()
            }
            4 -> {
               cycleEndTime = nullableLongAdapter.fromJson(reader)
               mask0 = mask0 and 0x10.inv()
            }
            5 -> {
               quotaUsage = nullableQuotaUsageAdapter.fromJson(reader)
               mask0 = mask0 and 0x20.inv()
            }
            6 -> {
               error = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0x40.inv()
            }
         }
      }

      reader.endObject()
      // Clearing bits 2, 4, 8, 0x10, 0x20 and 0x40 (126 in total) from -1 gives -127, so this
      // branch runs only when all six optional keys appeared and no defaults are needed.
      if (mask0 == -127) {
         if (success == null) {
            throw Util.missingProperty("success", "success", reader)
         }
         return UserQuotaResponse(success, userId, userType, cycleStartTime, cycleEndTime, quotaUsage, error)
      } else {
         // The parameters match Kotlin's synthetic default-arguments constructor: the seven
         // properties, then the mask whose set bits select defaults, then a marker argument passed
         // as null.
         val localConstructor: Constructor<UserQuotaResponse> = this.constructorRef
            ?: UserQuotaResponse::class.java.getDeclaredConstructor(
               Boolean::class.javaPrimitiveType,
               String::class.java,
               String::class.java,
               Long::class.javaObjectType,
               Long::class.javaObjectType,
               QuotaUsage::class.java,
               String::class.java,
               Int::class.javaPrimitiveType,
               Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

         if (success == null) {
            throw Util.missingProperty("success", "success", reader)
         }
         // For example, JSON with only success and userId leaves mask0 = -3, so the constructor
         // applies defaults for the other five properties.
         return localConstructor.newInstance(
            success, userId, userType, cycleStartTime, cycleEndTime, quotaUsage, error, mask0, null
         )
      }
   }

   override fun toJson(writer: JsonWriter, value_: UserQuotaResponse?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // All seven keys are written in declaration order, and null values go to the nullable
      // delegates rather than being left out here.
      writer.beginObject()
      writer.name("success")
      booleanAdapter.toJson(writer, value_.success)
      writer.name("userId")
      nullableStringAdapter.toJson(writer, value_.userId)
      writer.name("userType")
      nullableStringAdapter.toJson(writer, value_.userType)
      writer.name("cycleStartTime")
      nullableLongAdapter.toJson(writer, value_.cycleStartTime)
      writer.name("cycleEndTime")
      nullableLongAdapter.toJson(writer, value_.cycleEndTime)
      writer.name("quotaUsage")
      nullableQuotaUsageAdapter.toJson(writer, value_.quotaUsage)
      writer.name("error")
      nullableStringAdapter.toJson(writer, value_.error)
      writer.endObject()
   }

   override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(UserQuotaResponse)")
   }
}
