/*
 * Groups a user ID with podcast and episode names, all required strings.
 */
package com.alderel.AIPodcast.data.models

data class CheckSavedStateRequest(
    val userId: String,
    val podcastName: String,
    val episodeName: String
)
