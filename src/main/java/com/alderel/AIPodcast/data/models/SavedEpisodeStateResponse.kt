/*
 * Carries success and saved flags, the list entries, and an error that defaults to null when
 * absent.
 */
package com.alderel.AIPodcast.data.models

data class SavedEpisodeStateResponse(
  val success: Boolean,
  val saved: Boolean,
  val lists: List<SavedListInfo>,
  val error: String? = null,
)
