/*
 * Wraps the podcast list; an absent podcasts key yields an empty list.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
   generateAdapter = true
)
data class VoiceCloneZonePayload(
   @Json(name = "podcasts") val podcasts: List<VoiceClonePodcast> = emptyList(),
)
