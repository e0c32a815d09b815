/*
 * Generic reply wrapping a success flag, an optional message and an optional payload.
 */
package com.alderel.AIPodcast.data.models

data class FollowApiResponse<T>(
    val success: Boolean,
    val message: String? = null,
    val data: T? = null
)
