/*
 * Describes a JSON object whose snake_case keys map to camelCase properties through @Json; only
 * userId and openId are required, and every other field may be null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class WeChatLoginPayload(
    @param:Json(name = "user_id") val userId: String,
    @param:Json(name = "user_name") val userName: String?,
    @param:Json(name = "avatar_url") val avatarUrl: String?,
    @param:Json(name = "wechat_union_id") val unionId: String?,
    @param:Json(name = "wechat_open_id") val openId: String,
    val country: String?,
    val province: String?,
    val city: String?,
    val gender: String?,
    val scope: String?,
    val platform: String?
)
