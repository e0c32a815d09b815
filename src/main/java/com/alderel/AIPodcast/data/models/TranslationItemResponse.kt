/*
 * One translated entry where only contextType and contextId are non-null, so callers must
 * null-check the rest.
 */
package com.alderel.AIPodcast.data.models

/**
 * No field has a default, so every construction must pass all fifteen values, nulls included.
 */
data class TranslationItemResponse(
    val contextType: String,
    val contextId: String,
    val canonicalContextId: String?,
    val sourceText: String?,
    val translatedText: String?,
    val sourceLocale: String?,
    val targetLocale: String?,
    val sourceVersion: String?,
    val sourceHash: String?,
    val isCacheHit: Boolean?,
    val model: String?,
    val modelVersion: String?,
    val tokensUsed: Int?,
    val cachedAt: Long?,
    val lastAccessedAt: Long?
)
