/*
 * Holds one podcast entry of the voice-clone payload, and Moshi derives its adapter from the
 * annotations; each @Json name equals the property name.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
   generateAdapter = true
)
/**
 * Only uuid and name lack defaults, so JSON missing either fails to parse, while every other
 * absent field becomes null.
 */
data class VoiceClonePodcast(
   @Json(name = "uuid") val uuid: String,
   @Json(name = "name") val name: String,
   @Json(name = "imageUrl") val imageUrl: String? = null,
   @Json(name = "rssUrl") val rssUrl: String? = null,
   @Json(name = "rssOwnerName") val rssOwnerName: String? = null,
   @Json(name = "description") val description: String? = null,
   @Json(name = "customIntro") val customIntro: String? = null,
   @Json(name = "language") val language: String? = null,
   @Json(name = "episodeCount") val episodeCount: Int? = null,
   @Json(name = "websiteUrl") val websiteUrl: String? = null,
   @Json(name = "isExplicitContent") val isExplicitContent: Boolean? = null,
   @Json(name = "dateCreated") val dateCreated: String? = null,
   @Json(name = "latestEpisodeUuid") val latestEpisodeUuid: String? = null,
   @Json(name = "latestEpisodeDatePublished") val latestEpisodeDatePublished: Int? = null,
)
