/*
 * Reads and writes WeChatUnifiedOrderRequest as a JSON object with the keys userId, plan and
 * clientIp. fromJson walks the object once and matches names through options. It then builds the
 * instance in one of two ways: the plain constructor when clientIp was present, or a cached
 * reflective constructor that takes a bit mask so clientIp's default fills in when it was absent.
 * toJson writes the three fields back in a fixed order. The cached constructor is the only mutable
 * state held by each adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WeChatUnifiedOrderRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<WeChatUnifiedOrderRequest>() {
    /**
     * The order of names fixes the indexes selectName returns (0 userId, 1 plan, 2 clientIp), so
     * reordering them means changing the when branches to match.
     */
    private val options = JsonReader.Options.of("userId", "plan", "clientIp")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "clientIp")

    @Volatile
    private var constructorRef: Constructor<WeChatUnifiedOrderRequest>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): WeChatUnifiedOrderRequest {
        var userId: String? = null
        var plan: String? = null
        var clientIp: String? = null
        // Each set bit means use that parameter's default. Starting at -1 sets every bit, and only
        // bit 2 (value 4, clientIp) is ever cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for userId or plan throws at once, while a repeated key simply
                // overwrites the earlier value.
                0 ->
                        userId =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("userId", "userId", reader)
                1 ->
                        plan =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("plan", "plan", reader)
                2 -> {
                    clientIp = nullableStringAdapter.fromJson(reader)
                    // Clears the bit of clientIp so its default value is not applied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with clientIp in the input, mask0 becomes 0xfffffffb and the direct constructor
        // runs; without it, mask0 stays -1 and the reflective branch passes that mask so clientIp
        // takes its default.
        if (mask0 == 0xfffffffb.toInt()) {
            return WeChatUnifiedOrderRequest(
                    userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                    plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
                    clientIp = clientIp
            )
        } else {
            // Uses the synthetic default constructor so the default of clientIp applies.
            val localConstructor: Constructor<WeChatUnifiedOrderRequest> =
                    this.constructorRef
                            ?: WeChatUnifiedOrderRequest::class.java
                                    .getDeclaredConstructor(
                                            String::class.java,
                                            String::class.java,
                                            String::class.java,
                                            Int::class.javaPrimitiveType,
                                            Util.DEFAULT_CONSTRUCTOR_MARKER
                                    )
                                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter, and a missing userId or plan still
            // throws missingProperty before the call.
            return localConstructor.newInstance(
                    userId ?: throw Util.missingProperty("userId", "userId", reader),
                    plan ?: throw Util.missingProperty("plan", "plan", reader),
                    clientIp,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WeChatUnifiedOrderRequest?) {
        // Writing a null request throws; callers that need to write nulls must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("plan")
        stringAdapter.toJson(writer, value.plan)
        writer.name("clientIp")
        nullableStringAdapter.toJson(writer, value.clientIp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeChatUnifiedOrderRequest)"
}
