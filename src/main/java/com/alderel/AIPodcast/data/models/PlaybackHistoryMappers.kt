/*
 * Extension functions convert between TopEpisode or Podcast and the episode and podcast shapes
 * kept in playback history, filling gaps from the paired podcast or from tags.
 */
package com.alderel.AIPodcast.data.models

fun TopEpisode.toPlaybackHistoryPodcast(): PlaybackHistoryPodcast? {
    // A podcast with no uuid, name or RSS URL counts as absent; otherwise a null name becomes an
    // empty string.
    if (podcastUuid.isEmpty() && podcastName.isNullOrEmpty() && podcastRssUrl.isNullOrEmpty()) {
        return null
    }

    return PlaybackHistoryPodcast(
        uuid = podcastUuid,
        name = podcastName ?: "",
        imageUrl = podcastImageUrl,
        rssUrl = podcastRssUrl
    )
}

fun PlaybackHistoryItem.toTopEpisode(): TopEpisode {
    return episode.toTopEpisode(podcast)
}

/**
 * Missing episode values fall back: audioUrl to originalAudioUrl, imageUrl to the podcast image,
 * and podcastUuid to podcast.uuid, then "" when both are null.
 */
fun PlaybackHistoryEpisode.toTopEpisode(podcast: PlaybackHistoryPodcast?): TopEpisode {
    return TopEpisode(
        uuid = uuid,
        name = name,
        description = description,
        audioUrl = audioUrl ?: originalAudioUrl,
        imageUrl = imageUrl ?: podcast?.imageUrl,
        datePublished = datePublished,
        duration = duration,
        podcastName = podcast?.name,
        podcastUuid = podcastUuid ?: podcast?.uuid ?: "",
        podcastImageUrl = podcast?.imageUrl,
        guid = guid,
        podcastRssUrl = podcast?.rssUrl,
        tags = tags,
        isColdEpisode = isColdEpisode
    )
}

/**
 * originalAudioUrl copies audioUrl. A null isColdEpisode is inferred by substring match on tags,
 * so ["low_pop_news"] gives true while null or unmatched tags give false.
 */
fun TopEpisode.toPlaybackHistoryEpisode(): PlaybackHistoryEpisode {
    return PlaybackHistoryEpisode(
        uuid = uuid,
        name = name,
        description = description,
        audioUrl = audioUrl,
        imageUrl = imageUrl,
        datePublished = datePublished,
        duration = duration,
        podcastUuid = podcastUuid,
        originalAudioUrl = audioUrl,
        guid = guid,
        tags = tags,
        isColdEpisode = isColdEpisode ?: (tags?.any { it.contains("cold") || it.contains("low_pop") } == true)
    )
}

fun Podcast.toPlaybackHistoryPodcast(): PlaybackHistoryPodcast {
    return PlaybackHistoryPodcast(
        uuid = uuid,
        name = name,
        description = description,
        language = language,
        imageUrl = imageUrl,
        rssUrl = rssUrl,
        rssOwner = rssOwnerName
    )
}
