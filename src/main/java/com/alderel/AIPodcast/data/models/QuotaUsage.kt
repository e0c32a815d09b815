package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * Quota usage as read from and written to JSON.
 */
@JsonClass(generateAdapter = true)
data class QuotaUsage(
    val totalQuota: Int,
    val usedQuota: Int,
    val remainingQuota: Int,
    val resetTime: Long? = null,
    
    val userType: String,
    val freeUserLimit: Int? = null,
    val proUserLimit: Int? = null,
    
    // Time quotas, in seconds
    val totalTimeSeconds: Int? = null,
    val usedTimeSeconds: Int? = null,
    val remainingTimeSeconds: Int? = null,
    
    val proLimitSeconds: Int? = null,
    val proPlusLimitSeconds: Int? = null,
    val maxLimitSeconds: Int? = null,
    val ultraLimitSeconds: Int? = null
)
