/*
 * Request body that picks out a saved episode by user, podcast name and episode name, with Moshi
 * writing snake_case keys; listId defaults to null, so callers may leave it out.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class RemoveSavedEpisodeRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "podcast_name") val podcastName: String,
    @Json(name = "episode_name") val episodeName: String,
    @Json(name = "list_id") val listId: String? = null
)
