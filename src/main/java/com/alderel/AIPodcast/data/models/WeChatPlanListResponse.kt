/*
 * Wraps a success flag, plan list and error; absent plans decode as an empty list.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatPlanListResponse(
    val success: Boolean,
    val plans: List<WeChatPlanInfo> = emptyList(),
    val error: String? = null,
)
