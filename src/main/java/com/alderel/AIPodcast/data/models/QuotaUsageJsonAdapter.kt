/*
 * Converts QuotaUsage to and from JSON objects with Moshi. fromJson reads each recognised key
 * through one of four value adapters set up in init. It tracks in a bitmask which defaulted
 * properties appeared: when all did, it calls the primary constructor; otherwise it calls the
 * default-arguments constructor, found once by reflection and cached in constructorRef. toJson
 * writes every property in a fixed key order. One instance serves repeated calls in both
 * directions, and its only mutable state is that cached constructor.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

/**
 * Holds only lookup results: the key options, four delegate adapters picked by value type, and a
 * constructor found on first need.
 */
class QuotaUsageJsonAdapter(moshi: Moshi) : JsonAdapter<QuotaUsage>() {
    /**
     * Filled by fromJson the first time some defaulted key is absent, and volatile so other
     * threads see the stored reference. Two threads racing here may both look it up, and each
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<QuotaUsage>? = null
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this exact order. Adding or moving a key means renumbering those branches.
     */
    private val options =
        JsonReader.Options.of(
            "totalQuota",
            "usedQuota",
            "remainingQuota",
            "resetTime",
            "userType",
            "freeUserLimit",
            "proUserLimit",
            "totalTimeSeconds",
            "usedTimeSeconds",
            "remainingTimeSeconds",
            "proLimitSeconds",
            "proPlusLimitSeconds",
            "maxLimitSeconds",
            "ultraLimitSeconds",
        )
    /**
     * Used for the three required counts, which are read as primitive ints.
     */
    private val intAdapter: JsonAdapter<Int>
    private val nullableLongAdapter: JsonAdapter<Long?>
    /**
     * Used only for userType.
     */
    private val stringAdapter: JsonAdapter<String>
    /**
     * Shared by the nine optional Int? properties, so a JSON null yields null rather than an
     * error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?>
   
    init {
        val javaPrimitiveType = Int::class.javaPrimitiveType
  
        val empty = emptySet<Annotation>()
        this.intAdapter = moshi.adapter<Int>(javaPrimitiveType!!, empty, "totalQuota")
        this.nullableLongAdapter =
            moshi.adapter<Long?>(Long::class.javaObjectType, empty, "resetTime")
        this.stringAdapter = moshi.adapter<String>(String::class.java, empty, "userType")
        this.nullableIntAdapter =
            moshi.adapter<Int?>(Int::class.javaObjectType, empty, "freeUserLimit")
    }

    override fun fromJson(reader: JsonReader): QuotaUsage {
        reader.beginObject()
        var total_quota: Int? = null
        var used_quota: Int? = null
        var remaining_quota: Int? = null
        var reset_time: Long? = null
        var user_type: String? = null
        var free_user_limit: Int? = null
        var pro_user_limit: Int? = null
        var total_time_seconds: Int? = null
        var used_time_seconds: Int? = null
        var remaining_time_seconds: Int? = null
        var pro_limit_seconds: Int? = null
        var pro_plus_limit_seconds: Int? = null
        var max_limit_seconds: Int? = null
        var ultra_limit_seconds: Int? = null
        // Bits of optional properties that were read are cleared
        var `$mask1` = -1
        // Each key is matched against options. A repeated key overwrites the earlier value, and
        // its mask bit, once cleared, stays cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are ignored. Both the name and its value are consumed, so the
                    // reader stays positioned at the next entry.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    total_quota = intAdapter.fromJson(reader)
                    if (total_quota == null) {
                    throw JsonUtil.unexpectedNull("totalQuota", "totalQuota", reader)
                    }
                }

                1 -> {
                    used_quota = intAdapter.fromJson(reader)
                    if (used_quota == null) {
                    throw JsonUtil.unexpectedNull("usedQuota", "usedQuota", reader)
                    }
                }

                2 -> {
                    remaining_quota = intAdapter.fromJson(reader)
                    if (remaining_quota == null) {
                    throw JsonUtil.unexpectedNull(
                    "remainingQuota",
                    "remainingQuota",
                    reader
                )
                    }

                }

                3 -> {
                    reset_time = nullableLongAdapter.fromJson(reader)
                    // Bit 3 matches resetTime's position in the constructor (fourth parameter,
                    // counting from zero). An explicit JSON null still clears the bit, so null is
                    // passed either way.
                    `$mask1` = `$mask1` and 8.inv()
                }

                4 -> {
                    // userType has no default, so it gets no mask bit, and bit 4 stays set in
                    // every case.
                    user_type = stringAdapter.fromJson(reader)
                    if (user_type == null) {
                    throw JsonUtil.unexpectedNull("userType", "userType", reader)
                    }
                   
                }

                5 -> {
                    free_user_limit = nullableIntAdapter.fromJson(reader)
                    // From here on, bits 5 to 13 follow parameter positions 5 to 13, the value
                    // doubling each time.
                    `$mask1` = `$mask1` and 32.inv()
                }

                6 -> {
                    pro_user_limit = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 64.inv()
                }

                7 -> {
                    total_time_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 128.inv()
                }

                8 -> {
                    used_time_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 256.inv()
                }

                9 -> {
                    remaining_time_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 512.inv()
                }

                10 -> {
                    pro_limit_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 1024.inv()
                }

                11 -> {
                    pro_plus_limit_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 2048.inv()
                }

                12 -> {
                    max_limit_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 4096.inv()
                }

                13 -> {
                    ultra_limit_seconds = nullableIntAdapter.fromJson(reader)
                    `$mask1` = `$mask1` and 8192.inv()
                }
            }
        }

        // Consumes the closing brace. An unclosed object makes the reader throw here, before any
        // construction.
        reader.endObject()
        // All optional properties were present: use the primary constructor
        if (`$mask1` == -16361) {
            // Required values are checked in declaration order, so when several are missing the
            // error names the earliest one. userType is checked last, inline in the constructor
            // call.
            if (total_quota == null) {
            throw JsonUtil.missingProperty("totalQuota", "totalQuota", reader)
            }
            if (used_quota == null) {
            throw JsonUtil.missingProperty("usedQuota", "usedQuota", reader)
            }
            if (remaining_quota == null) {
            throw JsonUtil.missingProperty("remainingQuota", "remainingQuota", reader)
            }
            return QuotaUsage(
                total_quota, used_quota, remaining_quota,
                reset_time, user_type ?: throw JsonUtil.missingProperty("userType", "userType", reader),
                free_user_limit, pro_user_limit,
                total_time_seconds, used_time_seconds, remaining_time_seconds,
                pro_limit_seconds, pro_plus_limit_seconds, max_limit_seconds, ultra_limit_seconds
            )
        }
        // Reads the field once into a local so the rest of the method uses one reference.
        var constructorRef: Constructor<QuotaUsage>? = this.constructorRef
        if (constructorRef == null) {
            // Looks up Kotlin's default-arguments constructor: the fourteen declared parameter
            // types, then an int mask and a marker type. Primitive types are given for the three
            // non-null Ints and boxed types for the nullable ones, matching the JVM signature.
            constructorRef = QuotaUsage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Long::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Integer.TYPE, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }

        // The same required checks as the branch above, needed again because this path runs
        // whenever an optional key was absent.
        if (total_quota == null) {
            throw JsonUtil.missingProperty("totalQuota", "totalQuota", reader)
        }
        if (used_quota == null) {
            throw JsonUtil.missingProperty("usedQuota", "usedQuota", reader)
        }
        if (remaining_quota == null) {
            throw JsonUtil.missingProperty("remainingQuota", "remainingQuota", reader)
        }
        // The mask tells the constructor which parameters take their defaults. For example, if
        // only ultraLimitSeconds was absent, the mask is -16361 + 8192 = -8169, so bit 13 is set
        // and that property gets its default null while the values read for the others are kept.
        // The marker argument is passed as null.
        return constructorRef!!.newInstance(
            total_quota, used_quota, remaining_quota,
            reset_time, user_type ?: throw JsonUtil.missingProperty("userType", "userType", reader),
            free_user_limit, pro_user_limit,
            total_time_seconds, used_time_seconds, remaining_time_seconds,
            pro_limit_seconds, pro_plus_limit_seconds, max_limit_seconds, ultra_limit_seconds,
            `$mask1`, null
        )
    }

    override fun toJson(writer: JsonWriter, usage: QuotaUsage?) {
        // A null value is rejected with an exception, so callers that need to write null must wrap
        // this adapter.
        if (usage == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Writes all fourteen keys in the same order as options, each through the adapter for
            // its type. For the nullable properties, whether a null entry appears in the output
            // depends on the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("totalQuota")
            intAdapter.toJson(writer, usage.totalQuota)
            writer.name("usedQuota")
            intAdapter.toJson(writer, usage.usedQuota)
            writer.name("remainingQuota")
            intAdapter.toJson(writer, usage.remainingQuota)
            writer.name("resetTime")
            nullableLongAdapter.toJson(writer, usage.resetTime)
            writer.name("userType")
            stringAdapter.toJson(writer, usage.userType)
            writer.name("freeUserLimit")
            nullableIntAdapter.toJson(writer, usage.freeUserLimit)
            writer.name("proUserLimit")
            nullableIntAdapter.toJson(writer, usage.proUserLimit)
            writer.name("totalTimeSeconds")
            nullableIntAdapter.toJson(writer, usage.totalTimeSeconds)
            writer.name("usedTimeSeconds")
            nullableIntAdapter.toJson(writer, usage.usedTimeSeconds)
            writer.name("remainingTimeSeconds")
            nullableIntAdapter.toJson(writer, usage.remainingTimeSeconds)
            writer.name("proLimitSeconds")
            nullableIntAdapter.toJson(writer, usage.proLimitSeconds)
            writer.name("proPlusLimitSeconds")
            nullableIntAdapter.toJson(writer, usage.proPlusLimitSeconds)
            writer.name("maxLimitSeconds")
            nullableIntAdapter.toJson(writer, usage.maxLimitSeconds)
            writer.name("ultraLimitSeconds")
            nullableIntAdapter.toJson(writer, usage.ultraLimitSeconds)
            writer.endObject()
        }
    }

    /**
     * Returns a fixed label naming the target type, independent of any adapter state.
     */
    override fun toString(): String {
        return buildString(32) { append("GeneratedJsonAdapter(QuotaUsage)") }
    }
}
