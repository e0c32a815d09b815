/*
 * Holds the fields of one user's subscription record, all nullable and defaulting to null, so
 * partial JSON still builds an instance.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionData(
    val userId: String? = null,
    val plan: String? = null,
    val userType: String? = null,
    val cycleStartTime: Long? = null,
    val cycleEndTime: Long? = null,
    val orderNo: String? = null,
    val transactionId: String? = null,
    val status: String? = null,
    val updatedAt: Long? = null,
    val source: String? = null,
    val firstSeenTime: Long? = null
)
