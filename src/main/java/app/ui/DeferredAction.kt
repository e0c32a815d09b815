/*
 * Packs the arguments of one of three click handlers into one function object, then casts them
 * back and runs the matching body when it is invoked. Each public constructor stores its values in
 * the shared generic fields under a fixed case number, and invoke must read them from the same
 * fields under that number. A constructor and its branch therefore have to be changed together.
 * Case 0 starts a list-row task, case 2 launches a playlist action and closes the profile details,
 * and case 3 toggles audio playback for a top episode.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope as i0
import kotlinx.coroutines.launch
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.nowplaying.CurrentEpisodeState
import app.playback2.AudioPlayerService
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
     * Case 0 puts the index in shareImage, the list in songAction and the LazyListState in
     * audioPlayerService; the removing flag goes in state and the play-requested flag in state2.
     */
    constructor(
        index: Int?,
        list: List<Any?>,
        scope: i0,
        removingState: MutableState<Boolean>,
        listState: LazyListState,
        playRequestedState: MutableState<Boolean>
    ) : this(0, scope, removingState, playRequestedState, index, list, listState)

    /**
     * Case 2 puts the profile name in shareImage, the Context in songAction and the
     * profile-details flag in audioPlayerService; the playlist and error states go in state and
     * state2.
     */
    constructor(
        profileName: String?,
        scope: i0,
        playlistState: MutableState<PlaylistWithEpisodes?>,
        remoteApiError: MutableState<String>,
        context: Context,
        profileDetails: MutableState<Boolean>
    ) : this(2, scope, playlistState, remoteApiError, profileName, context, profileDetails)

    /**
     * Case 3 stores the play callback in scope, the player service in shareImage, the episode in
     * songAction and the current-episode state in audioPlayerService.
     */
    constructor(
        audioPlayerService: AudioPlayerService,
        episode: TopEpisode,
        playCallback: (TopEpisode) -> Unit,
        isPlayingState: State<Boolean>,
        currentAudioUrl: State<String?>,
        mediaPlayerEpisode: State<CurrentEpisodeState?>
    ) : this(3, playCallback, isPlayingState, currentAudioUrl, audioPlayerService, episode, mediaPlayerEpisode)

    /**
     * The casts must match the slots the constructor filled for the same case number. There is no
     * branch for 1, and any number other than 0 and 2 runs the playback body.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val index = shareImage as Int?
            val list = songAction as List<Any?>
            val scope = scope as i0
            val removingState = state as MutableState<Boolean>
            val listState = audioPlayerService as LazyListState
            val playRequestedState = state2 as MutableState<Boolean>

            // A null or out-of-range index does nothing; for example, index 3 with a three-item
            // list fails, since its indices are 0..2.
            if (index != null && index in list.indices) {
                // Set before PodcastTaskLambda is launched.
                removingState.value = true
                scope.launch(
                    block =
                    PodcastTaskLambda(
                        listState,
                        index,
                        playRequestedState,
                        null,
                        6
                    ) as suspend i0.() -> Unit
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

            // This is null when no playlist is loaded or its list has no id.
            val listId = playlistState.value?.list?.listId

            // The action launches only when the name, the list id and the current error text are
            // all non-blank.
            if (
                profileName != null &&
                profileName.isNotBlank() &&
                listId != null &&
                listId.isNotBlank() &&
                remoteApiError.value.isNotBlank()
            ) {
                scope.launch(
                    block =
                    PlaylistActionCoroutine(
                        0, profileName,
                        listId,
                        context,
                        remoteApiError as MutableState<Any?>
                    )
                )
            }

            // This runs whether or not the action was launched, so the details flag is cleared on
            // every click.
            profileDetails.value = false
            Unit
        }

        else -> {
            val mediaPlayerEpisode = this.audioPlayerService as State<CurrentEpisodeState?>
            val audioPlayerService = shareImage as AudioPlayerService
            val episode = songAction as TopEpisode
            val playCallback = scope as (TopEpisode) -> Unit
            val isPlayingState = state as State<Boolean>
            val currentAudioUrl = state2 as State<String?>

            // While playing, a click only pauses; otherwise it resumes, loads or hands off to the
            // callback.
            val isPlaying = isPlayingState.value
            if (isPlaying) {
                audioPlayerService.pause()
            } else {
                // The offline resources' original URL comes first; the episode's own audioUrl is
                // used only when no resources or URL are found.
                val cachedAudioUrl =
                    OfflineEpisodeService.getPlaybackResources(
                        episode.toPlaybackHistoryEpisode(),
                        episode.toPlaybackHistoryPodcast()
                    )?.originalAudioURL
                        ?: episode.audioUrl

                // A resolved URL "b" while currentAudioUrl holds "a" counts as a change; a null
                // URL never does.
                val episodeChanged =
                    cachedAudioUrl != null && cachedAudioUrl != currentAudioUrl.value

                if (!audioPlayerService.isReadable() || episodeChanged) {
                    // With no usable URL, the episode goes to playCallback instead of the player.
                    if (cachedAudioUrl.isNullOrEmpty()) {
                        playCallback(episode)
                    } else {
                        val persistenceEpisode = episode.toPlaybackHistoryEpisode()
                        val persistencePodcast = episode.toPlaybackHistoryPodcast()
                        // This keeps the source of the current episode and falls back to UNKNOWN
                        // when no current episode state exists.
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
                    // With the same URL and a readable player, the loaded episode resumes rather
                    // than being reloaded.
                    audioPlayerService.play()
                }
            }
            Unit
        }
    }
}
