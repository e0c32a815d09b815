package app.ui

import app.common.coroutines.i0
import app.common.coroutines.m0_2
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.config.AppConfiguration
import app.nowplaying.CurrentEpisodeState
import app.playback2.AudioPlayerService
import app.playback2.FollowConfirmCoroutine
import app.playback2.OfflineEpisodeService
import app.playback2.PodcastTaskLambda
import app.playback2.PlaybackSource
import app.ui.profile.PlaylistActionCoroutine
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast

// Click action shared by several screens; [caseIndex] selects the body that runs.
class DeferredAction private constructor(
    val caseIndex: Int,
    val scope: Any?,
    val state: State<*>,
    val state2: State<*>,
    val shareImage: Any?,
    val songAction: Any?,
    val audioPlayerService: Any?
) : () -> Any? {

    /**
     * The fields are shared slots whose names do not match their contents; each constructor fixes
     * the kind and the slot order that the matching branch reads back.
     */
    constructor(
        index: Int?,
        list: List<Any?>,
        scope: i0,
        removingState: MutableState<Boolean>,
        listState: LazyListState,
        playRequestedState: MutableState<Boolean>
    ) : this(0, scope, removingState, playRequestedState, index, list, listState)

    constructor(
        scope: i0,
        followInFlight: MutableState<Boolean>,
        context: Context,
        appConfiguration: AppConfiguration,
        artworkURL: String?,
        isFollowing: MutableState<Boolean>
    ) : this(1, scope, followInFlight, isFollowing, context, appConfiguration, artworkURL)

    constructor(
        profileName: String?,
        scope: i0,
        playlistState: MutableState<PlaylistWithEpisodes?>,
        remoteApiError: MutableState<String>,
        context: Context,
        profileDetails: MutableState<Boolean>
    ) : this(2, scope, playlistState, remoteApiError, profileName, context, profileDetails)

    constructor(
        audioPlayerService: AudioPlayerService,
        episode: TopEpisode,
        playCallback: (TopEpisode) -> Unit,
        isPlayingState: State<Boolean>,
        currentAudioUrl: State<String?>,
        mediaPlayerEpisode: State<CurrentEpisodeState?>
    ) : this(3, playCallback, isPlayingState, currentAudioUrl, audioPlayerService, episode, mediaPlayerEpisode)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val index = shareImage as Int?
            val list = songAction as List<Any?>
            val scope = scope as i0
            val removingState = state as MutableState<Boolean>
            val listState = audioPlayerService as LazyListState
            val playRequestedState = state2 as MutableState<Boolean>

            // A null or out-of-range index does nothing, and removingState stays unchanged.
            if (index != null && index in list.indices) {
                // Set before PodcastTaskLambda is handed to m0_2.m.
                removingState.value = true
                m0_2.m(
                    scope,
                    null,
                    null,
                    PodcastTaskLambda(
                        listState,
                        index,
                        playRequestedState,
                        null,
                        6
                    ),
                    3
                )
            }
            Unit
        }

        1 -> {
            val scope = scope as i0
            val isLoading = state as MutableState<Boolean>
            val context = shareImage as Context
            val appConfiguration = songAction as AppConfiguration
            val artworkURL = audioPlayerService as String?
            val isFollowing = state2 as MutableState<Boolean>

            // While a follow request is in flight, repeat taps are ignored; the flag is set before
            // the request starts.
            if (!(isLoading.value as Boolean)) {
                isLoading.value = true
                m0_2.m(
                    scope,
                    null,
                    null,
                    FollowConfirmCoroutine(
                        context,
                        appConfiguration,
                        artworkURL,
                        isFollowing,
                        isLoading,
                        null,
                        3
                    ),
                    3
                )
            }
            Unit
        }

        2 -> {
            val profileName = shareImage as String?
            val scope = scope as i0
            val playlistState = state as MutableState<PlaylistWithEpisodes?>
            val remoteApiError = state2 as MutableState<String>
            val context = songAction as Context
            val profileDetails = audioPlayerService as MutableState<Boolean>

            val listId = playlistState.value?.list?.listId

            // The action runs only when the profile name and list id are non-blank and
            // remoteApiError holds text.
            if (
                profileName != null &&
                profileName.isNotBlank() &&
                listId != null &&
                listId.isNotBlank() &&
                remoteApiError.value.isNotBlank()
            ) {
                m0_2.m(
                    scope,
                    null,
                    null,
                    PlaylistActionCoroutine(
                        profileName,
                        listId,
                        remoteApiError,
                        context,
                        null
                    ),
                    3
                )
            }

            // Cleared whether or not the action ran.
            profileDetails.value = false
            Unit
        }

        else -> {
            // This slot holds the episode state; the service itself is stored in shareImage.
            val mediaPlayerEpisode = this.audioPlayerService as State<CurrentEpisodeState?>
            val audioPlayerService = shareImage as AudioPlayerService
            val episode = songAction as TopEpisode
            val playCallback = scope as (TopEpisode) -> Unit
            val isPlayingState = state as State<Boolean>
            val currentAudioUrl = state2 as State<String?>

            val isPlaying = isPlayingState.value
            // A tap while playing only pauses.
            if (isPlaying) {
                audioPlayerService.pause()
            } else {
                // Offline resources take priority; otherwise the episode's own audioUrl is used.
                val cachedAudioUrl =
                    OfflineEpisodeService.getPlaybackResources(
                        episode.toPlaybackHistoryEpisode(),
                        episode.toPlaybackHistoryPodcast()
                    )?.originalAudioURL
                        ?: episode.audioUrl

                // A null URL never counts as a change.
                val episodeChanged =
                    cachedAudioUrl != null && cachedAudioUrl != currentAudioUrl.value

                // A new source is loaded when the player is not readable or a different URL is
                // wanted; otherwise the current one resumes.
                if (!audioPlayerService.isReadable() || episodeChanged) {
                    // Without a usable URL, playback is left to the callback.
                    if (cachedAudioUrl.isNullOrEmpty()) {
                        playCallback(episode)
                    } else {
                        val persistenceEpisode = episode.toPlaybackHistoryEpisode()
                        val persistencePodcast = episode.toPlaybackHistoryPodcast()
                        // UNKNOWN is used when no episode is loaded yet.
                        val playbackSource = mediaPlayerEpisode.value?.source ?: PlaybackSource.UNKNOWN
                        audioPlayerService.loadEpisode(
                            cachedAudioUrl,
                            true,
                            persistenceEpisode,
                            persistencePodcast,
                            playbackSource
                        )
                    }
                } else {
                    audioPlayerService.play()
                }
            }
            Unit
        }
    }
}
