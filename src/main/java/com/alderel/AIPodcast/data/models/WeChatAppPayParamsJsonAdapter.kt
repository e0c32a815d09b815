/*
 * Reads and writes WeChatAppPayParams as a flat JSON object of seven string keys. fromJson gathers
 * matched keys into nullable locals and builds the data class only after the object closes, so
 * keys may come in any order. toJson writes them back in a fixed order, and every value goes
 * through one shared String adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonErrors

class WeChatAppPayParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WeChatAppPayParams>() {
    /**
     * Each name's index here is the branch number in fromJson's when, so reordering this list
     * without renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign")

    /**
     * One String adapter serves all seven fields since none has a qualifier annotation; "appid" is
     * only the field name passed along for error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appid")

    override fun toString(): String = "GeneratedJsonAdapter(WeChatAppPayParams)"

    override fun fromJson(reader: JsonReader): WeChatAppPayParams {
        var appid: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var packageValue: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var sign: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matched position in options, or -1 for an unknown key, whose
            // name and value are both skipped so extra keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with JSON null throws at once, while a repeated key just
                // overwrites the earlier value.
                0 -> appid = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("appid", "appid", reader)
                1 -> partnerid = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("partnerid", "partnerid", reader)
                2 -> prepayid = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("prepayid", "prepayid", reader)
                3 -> packageValue = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("packageValue", "package", reader)
                4 -> noncestr = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("noncestr", "noncestr", reader)
                5 -> timestamp = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("timestamp", "timestamp", reader)
                6 -> sign = stringAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("sign", "sign", reader)
            }
        }
        reader.endObject()

        // Any key never seen leaves its local null and raises a missing-property error, so all
        // seven keys are required; for example, an object without "sign" fails here after
        // endObject.
        return WeChatAppPayParams(
            appid = appid ?: throw JsonErrors.missingProperty("appid", "appid", reader),
            partnerid = partnerid ?: throw JsonErrors.missingProperty("partnerid", "partnerid", reader),
            prepayid = prepayid ?: throw JsonErrors.missingProperty("prepayid", "prepayid", reader),
            packageValue = packageValue ?: throw JsonErrors.missingProperty("packageValue", "package", reader),
            noncestr = noncestr ?: throw JsonErrors.missingProperty("noncestr", "noncestr", reader),
            timestamp = timestamp ?: throw JsonErrors.missingProperty("timestamp", "timestamp", reader),
            sign = sign ?: throw JsonErrors.missingProperty("sign", "sign", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WeChatAppPayParams?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appid")
        stringAdapter.toJson(writer, value_.appid)
        writer.name("partnerid")
        stringAdapter.toJson(writer, value_.partnerid)
        writer.name("prepayid")
        stringAdapter.toJson(writer, value_.prepayid)
        writer.name("package")
        stringAdapter.toJson(writer, value_.packageValue)
        writer.name("noncestr")
        stringAdapter.toJson(writer, value_.noncestr)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value_.timestamp)
        writer.name("sign")
        stringAdapter.toJson(writer, value_.sign)
        writer.endObject()
    }
}
