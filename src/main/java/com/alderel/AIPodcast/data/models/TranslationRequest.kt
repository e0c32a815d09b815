/*
 * Groups translation items into one request, optionally tagged with a user id.
 */
package com.alderel.AIPodcast.data.models

data class TranslationRequest(
    val items: List<TranslationRequestItem>,
    val userId: String? = null
)
