/*
 * Moshi renames fields to snake_case JSON keys; platform keeps its own name, and the device model,
 * OS version and app version default to null when not given.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class SendPhoneCodeRequest(
  @Json(name = "phone_number")
  val phoneNumber: String,
  @Json(name = "revenuecat_anonymous_id")
  val revenueCatAnonymousId: String,
  val platform: String,
  @Json(name = "device_model")
  val deviceModel: String? = null,
  @Json(name = "os_version")
  val osVersion: String? = null,
  @Json(name = "app_version")
  val appVersion: String? = null,
)
