/*
 * Handles a press of the generate button. It checks sign-in, a cooldown flag, a loading flag and
 * the episode's download phase. If they pass, it starts a cooldown coroutine and launches
 * ProcessAudioCoroutine in OfflineDownloadManager.scope. The public constructor fixes variant 1
 * and stores its typed arguments in loosely typed private fields, which invoke casts back.
 * Signed-out users only get the login dialog flag set.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.discover.UpdateCheckCoroutine
import app.playback2.AudioGenerationManager
import app.playback2.AudioPlayerService
import app.playback2.DownloadStatus
import app.playback2.OfflineDownloadManager
import app.playback2.PlaybackSession
import app.playback2.PlaybackSource
import app.playback2.EpisodeDownloadItem
import app.podcast.repository.PodcastRepository3
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Variant 1 starts audio generation (variant 0, the subtitle export, is SubtitleExportAction).
internal class PlaybackActionHandler private constructor(
    private val variant: Int,
    private val isSignedInOrRestoring: Boolean,
    private val contextOrUserId: Any,
    private val episode: TopEpisode,
    private val subtitlesReadyOrLoading: Boolean,
    private val subtitlesOrProcessingState: Any?,
    private val playerServiceOrScope: Any,
    private val podcastOrGenerationManager: Any?,
    private val dialogState: MutableState<Boolean>,
    private val optionOrCooldownState: MutableState<Boolean>,
    private val originalOrFallbackPodcastState: State<*>,
    private val languageOrPodcastState: State<*>,
    private val optionOrRepository: Any,
    private val episodeStateOrSource: Any,
) : Function0<Unit> {
    /**
     * The arguments fallbackPodcast and selectedPodcastOverride are forwarded in the opposite
     * order to their declaration. The override lands in languageOrPodcastState and the fallback in
     * originalOrFallbackPodcastState, which matches how invoke reads them back.
     */
    constructor(
        isSignedIn: Boolean,
        userId: String,
        episode: TopEpisode,
        isLoading: Boolean,
        processingState: EpisodeDownloadItem?,
        scope: CoroutineScope,
        queueManager: AudioGenerationManager,
        showLoginDialog: MutableState<Boolean>,
        isCoolingDown: MutableState<Boolean>,
        selectedPodcastOverride: MutableState<PlaybackHistoryPodcast?>,
        fallbackPodcast: State<PlaybackHistoryPodcast?>,
        repository: PodcastRepository3,
        playbackSource: PlaybackSource
    ) : this(
        1,
        isSignedIn,
        userId,
        episode,
        isLoading,
        processingState,
        scope,
        queueManager,
        showLoginDialog,
        isCoolingDown,
        fallbackPodcast,
        selectedPodcastOverride,
        repository,
        playbackSource
    )

    override fun invoke() {
        // The when has only an else branch, so every variant runs this generation path.
        when (variant) {
            else -> {
                // Each cast matches the type the secondary constructor stored. Fields of any other
                // type would throw ClassCastException here.
                val userId = contextOrUserId as String
                val processingState = subtitlesOrProcessingState as EpisodeDownloadItem?
                val scope = playerServiceOrScope as CoroutineScope
                val queueManager = podcastOrGenerationManager as AudioGenerationManager
                // The declared type is State<*>, so it is cast to MutableState before being handed
                // to ProcessAudioCoroutine.
                val selectedPodcastState = languageOrPodcastState as MutableState<PlaybackHistoryPodcast?>
                val repository = optionOrRepository as PodcastRepository3
                val playbackSource = episodeStateOrSource as PlaybackSource
                Log.d("PlaybackScreen", "=== \u751f\u6210\u6309\u94ae\u88ab\u70b9\u51fb ===")
                Log.d("PlaybackScreen", "isSignedIn: " + isSignedInOrRestoring)
                Log.d("PlaybackScreen", "userId: " + userId)
                Log.d("PlaybackScreen", "episode: " + episode)
                Log.d("PlaybackScreen", "audioUrl: " + episode.audioUrl)
                if (isSignedInOrRestoring) {
                    // A press is ignored while cooling down or loading, and it returns before any
                    // state changes.
                    if (optionOrCooldownState.value || subtitlesReadyOrLoading) {
                        Log.d(
                            "PlaybackScreen",
                            "\u751f\u6210\u6309\u94ae\u5904\u4e8e\u51b7\u5374/\u52a0\u8f7d\u4e2d\uff0c\u5ffd\u7565\u672c\u6b21\u70b9\u51fb"
                        )
                        return
                    }
                    // Only a missing entry or a Failed phase lets generation proceed. Any other
                    // phase returns, so a failed run can be started again but other phases block a
                    // new one.
                    val status = processingState?.phase
                    if (status != null && status != DownloadStatus.Failed) {
                        Log.d(
                            "PlaybackScreen",
                            "\u751f\u6210\u6309\u94ae\u5904\u4e8e\u51b7\u5374/\u52a0\u8f7d\u4e2d\uff0c\u5ffd\u7565\u672c\u6b21\u70b9\u51fb"
                        )
                        return
                    }
                    // The flag is set before anything is launched. A second press arriving before
                    // the coroutine runs is therefore already rejected by the check above.
                    optionOrCooldownState.value = true
                    scope.launch(block = UpdateCheckCoroutine(optionOrCooldownState as MutableState<Any?>, 1))
                    Log.d("PlaybackScreen", "\u7528\u6237\u5df2\u767b\u5f55\uff0c\u5f00\u59cb\u5904\u7406\u97f3\u9891")
                    // Obtained synchronously on the calling thread, keyed by the episode uuid,
                    // before the background work starts.
                    val pendingRun: PlaybackSession = queueManager.obtainPendingRun(episode.uuid)
                    // The override podcast wins. The fallback is used only when its uuid matches
                    // episode.podcastUuid; otherwise null is passed. Example: override null,
                    // fallback uuid A, episode podcastUuid B gives null.
                    var currentPodcast: PlaybackHistoryPodcast? = selectedPodcastState.value
                    if (currentPodcast == null) {
                        currentPodcast = originalOrFallbackPodcastState.value as PlaybackHistoryPodcast?
                        if (currentPodcast == null || currentPodcast.uuid != episode.podcastUuid) {
                            currentPodcast = null
                        }
                    }
                    // The work runs in OfflineDownloadManager.scope, not in the scope passed to
                    // the constructor.
                    // (OfflineSuspendTask's kind 0 is this same call; it stays pending for its other
                    // kinds.)
                    OfflineDownloadManager.scope.launch {
                            // The session, podcast and state holder resolved above are all
                            // captured here, so this run uses the values from the moment of the
                            // press.
                            ProcessAudioCoroutine(
                                currentPodcast,
                                episode,
                                repository,
                                playbackSource,
                                queueManager,
                                userId,
                                pendingRun,
                                selectedPodcastState
                            ).invoke()
                    }
                } else {
                    Log.d("PlaybackScreen", "\u7528\u6237\u672a\u767b\u5f55\uff0c\u663e\u793a\u767b\u5f55\u5bf9\u8bdd\u6846")
                    // No cooldown or generation starts for signed-out users.
                    dialogState.value = true
                }
            }
        }
    }
}
