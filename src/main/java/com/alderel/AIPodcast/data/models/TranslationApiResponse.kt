/*
 * Translation reply envelope: a success flag plus an item list that may be null; meta, timestamp
 * and error default to null.
 */
package com.alderel.AIPodcast.data.models

data class TranslationApiResponse(
    val success: Boolean,
    val data: List<TranslationItemResponse>?,
    val meta: TranslationMeta? = null,
    val timestamp: String? = null,
    val error: String? = null
)
