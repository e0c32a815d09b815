/*
 * Converts WeChatUnifiedOrderResponse to and from a JSON object with six keys. fromJson reads
 * fields in any order and skips unknown names. It then picks one of two constructors: the data
 * class constructor when error appeared in the input, or a reflectively found constructor taking a
 * default mask when error was absent, so that error takes its declared null default. toJson emits
 * all six fields in declaration order. The reflective constructor is cached per adapter instance
 * after its first lookup.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WeChatUnifiedOrderResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<WeChatUnifiedOrderResponse>() {
    /**
     * Index order here matches the when branches below, from 0 for success through 5 for error.
     */
    private val options =
            JsonReader.Options.of("success", "orderNo", "plan", "priceFen", "appPayParams", "error")

    /**
     * Adapter for primitive boolean; success is the only required property, so it is the only
     * field that rejects a null value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    /**
     * Shared by orderNo, plan and error, all three of which are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "orderNo")

    /**
     * Uses the boxed Int type so that a JSON null priceFen reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "priceFen")

    private val nullableWeChatAppPayParamsAdapter: JsonAdapter<WeChatAppPayParams?> =
            moshi.adapter(WeChatAppPayParams::class.java, emptySet(), "appPayParams")

    @Volatile
    private var constructorRef: Constructor<WeChatUnifiedOrderResponse>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): WeChatUnifiedOrderResponse {
        // Every bit starts set, meaning use the default. Only bit 5 (value 32, for error, the
        // sixth parameter) is cleared, and only when that key appears.
        var mask0 = -1
        var success: Boolean? = null
        var orderNo: String? = null
        var plan: String? = null
        var priceFen: Int? = null
        var appPayParams: WeChatAppPayParams? = null
        var error: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null success throws immediately. Other fields accept null, and a repeated key
                // overwrites the earlier value.
                0 ->
                        success =
                                booleanAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull(
                                                "success",
                                                "success",
                                                reader
                                        )
                1 -> orderNo = nullableStringAdapter.fromJson(reader)
                2 -> plan = nullableStringAdapter.fromJson(reader)
                3 -> priceFen = nullableIntAdapter.fromJson(reader)
                4 -> appPayParams = nullableWeChatAppPayParamsAdapter.fromJson(reader)
                5 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    // Clears the bit of error so its default value is not applied.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"success":true,"error":"x"} leaves mask0 at 0xffffffdf, so the plain
        // constructor runs. {"success":true} leaves it at -1 and takes the reflective branch,
        // where error gets its null default. Unseen nullable fields other than error stay null in
        // both cases.
        if (mask0 == 0xffffffdf.toInt()) {
            return WeChatUnifiedOrderResponse(
                    success =
                            success ?: throw Util.missingProperty("success", "success", reader),
                    orderNo = orderNo,
                    plan = plan,
                    priceFen = priceFen,
                    appPayParams = appPayParams,
                    error = error
            )
        } else {
            // Uses the synthetic default constructor so the default of error applies.
            val localConstructor: Constructor<WeChatUnifiedOrderResponse> =
                    this.constructorRef
                            ?: WeChatUnifiedOrderResponse::class.java
                                    .getDeclaredConstructor(
                                            Boolean::class.javaPrimitiveType,
                                            String::class.java,
                                            String::class.java,
                                            Int::class.javaObjectType,
                                            WeChatAppPayParams::class.java,
                                            String::class.java,
                                            Int::class.javaPrimitiveType,
                                            Util.DEFAULT_CONSTRUCTOR_MARKER
                                    )
                                    .also { this.constructorRef = it }
            // Arguments follow the parameter list, then the mask and a null marker; a missing
            // success throws missingProperty before the call.
            return localConstructor.newInstance(
                    success ?: throw Util.missingProperty("success", "success", reader),
                    orderNo,
                    plan,
                    priceFen,
                    appPayParams,
                    error,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WeChatUnifiedOrderResponse?) {
        // A null response cannot be written here; wrapping the adapter with nullSafe() handles
        // that case.
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Each field is written through the same adapter used to read it.
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value.orderNo)
        writer.name("plan")
        nullableStringAdapter.toJson(writer, value.plan)
        writer.name("priceFen")
        nullableIntAdapter.toJson(writer, value.priceFen)
        writer.name("appPayParams")
        nullableWeChatAppPayParamsAdapter.toJson(writer, value.appPayParams)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeChatUnifiedOrderResponse)"
}
