/*
 * Holds an audio URL plus optional podcast, episode, client and user details; every field except
 * audioUrl may be omitted, defaulting to null except homeFeedVersion, which defaults to 2.
 */
package com.alderel.AIPodcast.data.remote

data class ProcessAudioRequest(
    val audioUrl: String,
    val rssUrl: String? = null,
    val podcastName: String? = null,
    val episodeName: String? = null,
    val episodeDescription: String? = null,
    val TaddyPodcastId: String? = null,
    val TaddyEpisodeId: String? = null,
    val homeFeedVersion: Int? = 2,
    val clientPlatform: String? = null,
    val clientVersion: String? = null,
    val userId: String? = null,
    val podcastLanguage: String? = null,
    val isHomepageEpisode: Boolean? = null,
    val guid: String? = null
)
