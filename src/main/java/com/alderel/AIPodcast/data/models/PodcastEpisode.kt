/*
 * Immutable episode record in which only uuid and name are required; every other field, including
 * the tag list, defaults to null, so an episode can be built from partial data.
 */
package com.alderel.AIPodcast.data.models

data class PodcastEpisode(
    val uuid: String,
    val name: String,
    val description: String? = null,
    val audioUrl: String? = null,
    val imageUrl: String? = null,
    val datePublished: Int? = null,
    val duration: Int? = null,
    val podcastUuid: String? = null,
    val originalAudioUrl: String? = null,
    val guid: String? = null,
    val tags: List<String>? = null,
    val isColdEpisode: Boolean? = null,
)
