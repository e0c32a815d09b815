/*
 * Carries a phone login request body under snake_case JSON keys; the three device and app fields
 * default to null when the caller omits them.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class PhoneLoginRequest(
    @Json(name = "phone_number") val phoneNumber: String,
    @Json(name = "verification_code") val verificationCode: String,
    val platform: String,
    @Json(name = "device_model") val deviceModel: String? = null,
    @Json(name = "os_version") val osVersion: String? = null,
    @Json(name = "app_version") val appVersion: String? = null,
)
