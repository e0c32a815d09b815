/*
 * Wraps a single list id, which Moshi reads from and writes to the JSON key list_id.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class SavedListInfo(
  @Json(name = "list_id") val listId: String,
)
