package com.alderel.AIPodcast.data.remote

import com.squareup.moshi.JsonClass

/**
 * How an episode is billed against the quota: cold episodes carry a multiplier above 1.
 */
@JsonClass(generateAdapter = true)
data class PopularityInfo(val billingMultiplier: Int? = null)
