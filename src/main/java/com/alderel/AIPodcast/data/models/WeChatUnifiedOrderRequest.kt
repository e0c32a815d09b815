/*
 * Moshi-serializable request holding userId and plan; clientIp defaults to null when omitted.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatUnifiedOrderRequest(
    val userId: String,
    val plan: String,
    val clientIp: String? = null,
)
