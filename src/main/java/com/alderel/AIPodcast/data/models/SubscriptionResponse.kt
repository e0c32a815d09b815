/*
 * Wraps a call result: a required success flag plus optional subscription data or error text.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionResponse(
    val success: Boolean,
    val data: SubscriptionData? = null,
    val error: String? = null
)
