/*
 * Request body that carries only the new name, which Moshi writes under the key list_name.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class RenamePlaylistRequest(
    @Json(name = "list_name") val listName: String
)
