package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

/**
 * 播放列表实体
 */
data class Playlist(
    @Json(name = "list_id") val listId: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "list_name") val listName: String,
    @Json(name = "create_at") val createdAt: Long,
    @Json(name = "update_at") val updatedAt: Long
)
