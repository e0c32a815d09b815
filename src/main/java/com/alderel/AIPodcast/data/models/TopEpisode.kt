/*
 * Plain data holder for an episode listing. Only uuid and name are required, podcastUuid has a
 * non-null default, and every other field defaults to null.
 */
package com.alderel.AIPodcast.data.models

data class TopEpisode(
    val uuid: String,
    val name: String,
    val nameZh: String? = null,
    val description: String? = null,
    val audioUrl: String? = null,
    val imageUrl: String? = null,
    val datePublished: Int? = null,
    val duration: Int? = null,
    val podcastName: String? = null,
    val podcastUuid: String = "",
    val podcastImageUrl: String? = null,
    val guid: String? = null,
    val podcastRssUrl: String? = null,
    val tags: List<String>? = null,
    val isColdEpisode: Boolean? = null,
)
