/*
 * Describes one text to translate, keyed by context type and id, with optional source locale,
 * version and podcast or episode links.
 */
package com.alderel.AIPodcast.data.models

data class TranslationRequestItem(
    val contextType: String,
    val contextId: String,
    val sourceText: String,
    val sourceLocale: String? = null,
    val sourceVersion: String? = null,
    val podcastId: String? = null,
    val episodeId: String? = null
)
