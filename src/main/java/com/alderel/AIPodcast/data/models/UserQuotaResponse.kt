/*
 * Holds a quota lookup result: a success flag, optional user and billing-cycle details, usage
 * figures, or an error.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter falls back to the null defaults for missing fields.
 */
@JsonClass(generateAdapter = true)
data class UserQuotaResponse(
    val success: Boolean,
    val userId: String? = null,
    val userType: String? = null,
    val cycleStartTime: Long? = null,
    val cycleEndTime: Long? = null,
    val quotaUsage: QuotaUsage? = null,
    val error: String? = null
)
