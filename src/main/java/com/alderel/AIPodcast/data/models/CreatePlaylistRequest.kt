/*
 * Pairs a user ID with a list name, which Moshi maps to user_id and list_name.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class CreatePlaylistRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "list_name") val listName: String
)
