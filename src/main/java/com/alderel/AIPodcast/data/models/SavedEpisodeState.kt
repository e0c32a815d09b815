/*
 * Holds an episode's saved flag and its list entries; listIds builds a fresh id list from lists on
 * every read.
 */
package com.alderel.AIPodcast.data.models

data class SavedEpisodeState(
  val saved: Boolean,
  val lists: List<SavedListInfo>,
) {
  val listIds: List<String>
    get() = lists.map { item -> item.listId }
}
