/*
 * Holds one plan entry for Moshi codegen; quotaHours and desc default to null when absent.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatPlanInfo(
    val key: String,
    val name: String,
    val priceFen: Int,
    val durationDays: Int,
    val quotaHours: Int? = null,
    val desc: String? = null,
)
