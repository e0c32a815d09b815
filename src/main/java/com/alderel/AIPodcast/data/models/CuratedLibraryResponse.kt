/*
 * Holds a curated episode list with tag ordering and per-tag counts; pagination and error default
 * to null.
 */
package com.alderel.AIPodcast.data.models

data class CuratedLibraryResponse(
    val success: Boolean,
    val data: List<TopEpisode>,
    val tagOrder: List<String>,
    val tagCounts: Map<String, Int>,
    val total: Int,
    val timestamp: String,
    val pagination: PaginationInfo? = null,
    val error: String? = null
)
