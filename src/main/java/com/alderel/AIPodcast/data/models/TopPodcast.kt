/*
 * Podcast entry where only uuid and name must be given; the rest default to null.
 */
package com.alderel.AIPodcast.data.models

data class TopPodcast(
    val uuid: String,
    val name: String,
    val description: String? = null,
    val imageUrl: String? = null,
    val rssUrl: String? = null,
    val rssOwnerName: String? = null
)
