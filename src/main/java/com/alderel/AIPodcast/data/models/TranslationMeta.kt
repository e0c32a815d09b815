/*
 * Nullable counters for a translation batch, all defaulting to null.
 */
package com.alderel.AIPodcast.data.models

data class TranslationMeta(
    val total: Int? = null,
    val cacheHits: Int? = null,
    val freshTranslations: Int? = null,
    val tokensUsed: Int? = null
)
