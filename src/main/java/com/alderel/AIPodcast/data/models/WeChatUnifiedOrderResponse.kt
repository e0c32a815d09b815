/*
 * Models a unified-order reply: a success flag, an optional order number, plan, price and app pay
 * parameters, and an error that defaults to null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatUnifiedOrderResponse(
        val success: Boolean,
        val orderNo: String?,
        val plan: String?,
        val priceFen: Int?,
        val appPayParams: WeChatAppPayParams?,
        val error: String? = null
)
