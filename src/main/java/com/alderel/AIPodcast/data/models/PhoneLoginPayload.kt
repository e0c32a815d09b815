/*
 * Holds the user and phone details of a phone login result and maps snake_case JSON keys to
 * properties; only userId is required.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class PhoneLoginPayload(
    @Json(name = "user_id") val userId: String,
    @Json(name = "user_name") val userName: String?,
    @Json(name = "avatar_url") val avatarUrl: String?,
    @Json(name = "phone_e164") val phoneE164: String?,
    @Json(name = "phone_masked") val phoneMasked: String?,
    val platform: String?,
)
