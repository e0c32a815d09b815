/*
 * Holds code and platform as required strings, while state and the three device fields, written
 * under snake_case keys, default to null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class WeChatLoginRequest(
    val code: String,
    val state: String? = null,
    val platform: String,
    @param:Json(name = "device_model") val deviceModel: String? = null,
    @param:Json(name = "os_version") val osVersion: String? = null,
    @param:Json(name = "app_version") val appVersion: String? = null
)
