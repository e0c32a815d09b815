/*
 * Carries seven required strings mapped to a JSON object, with Moshi codegen enabled and the JSON
 * key "package" read into packageValue.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatAppPayParams(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    @param:Json(name = "package") val packageValue: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
