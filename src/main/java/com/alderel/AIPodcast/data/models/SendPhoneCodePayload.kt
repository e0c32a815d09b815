/*
 * Moshi maps each field to its snake_case JSON key; all three fields are nullable, so any of them
 * may be absent.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class SendPhoneCodePayload(
  @Json(name = "retry_after_seconds")
  val retryAfterSeconds: Int?,
  @Json(name = "expire_in_seconds")
  val expireInSeconds: Int?,
  @Json(name = "phone_masked")
  val phoneMasked: String?,
)
