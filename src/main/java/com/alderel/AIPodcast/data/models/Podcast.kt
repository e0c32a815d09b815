/*
 * Immutable podcast record: uuid and name are required, and every other field is optional,
 * defaulting to null.
 */
package com.alderel.AIPodcast.data.models

data class Podcast(
    val uuid: String,
    val name: String,
    val description: String? = null,
    val language: String? = null,
    val imageUrl: String? = null,
    val rssUrl: String? = null,
    val rssOwnerName: String? = null,
)
