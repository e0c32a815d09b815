/*
 * Playback-screen callbacks that take no arguments, dispatched on a fixed variant code. Variant 0
 * ends a slider drag and seeks the player to the slider value. Variant 1 reloads the episode after
 * an error, or otherwise toggles pause and play. Any other variant launches a playlist task in a
 * coroutine and closes a dialog. The fields are untyped slots whose real types depend on the
 * variant, and each branch casts them back, so a wrong pairing of variant and arguments fails with
 * a ClassCastException when invoked.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.FloatState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import app.playback2.AudioPlayerService;
import app.playback2.PlaybackSource;
import app.playback2.PodcastTaskLambda;

import com.alderel.AIPodcast.data.models.AudioLanguage;
import com.alderel.AIPodcast.data.models.PlaybackHistoryMappersKt;
import com.alderel.AIPodcast.data.models.Playlist;
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class PlaybackActionCallback implements Function0 {
    /**
     * Set by the constructors: the five-argument one always stores 1, the six-argument one stores
     * whatever the caller passes.
     */
    public final int variant;
    public final Object target;
    public final Object subject;
    public final State statusState;
    public final State valueState;
    /**
     * Meaning per variant: the slider's float state for 0, the PlaybackSource for 1, and a Context
     * for the default branch.
     */
    public final Object argument;

    /**
     * Fixes variant 1; dualLanguageMode and currentLanguage are only read for logging.
     */
    public PlaybackActionCallback(AudioPlayerService player, TopEpisode episode, State dualLanguageMode, State currentLanguage, PlaybackSource source) {
        this.variant = 1;
        this.target = player;
        this.subject = episode;
        this.statusState = dualLanguageMode;
        this.valueState = currentLanguage;
        this.argument = source;
    }

    /**
     * Note the cross-wiring: state goes to valueState and status goes to statusState, while key
     * becomes subject.
     */
    public PlaybackActionCallback(String key, Object target, MutableState state, Object argument, State status, int variant) {
        this.variant = variant;
        this.subject = key;
        this.target = target;
        this.valueState = state;
        this.argument = argument;
        this.statusState = status;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                String uuid = (String) this.subject;
                AudioPlayerService player = (AudioPlayerService) this.target;
                MutableState dragging = (MutableState) this.valueState;
                FloatState sliderValue = (MutableFloatState) this.argument;
                // Dragging is cleared before the seek, so the flag is false by the time the player
                // moves.
                dragging.setValue(Boolean.FALSE);
                // statusState must hold a Number here; its value is logged as the time before the
                // seek.
                Log.d("PlaybackScreenProgress", "sliderFinished: uuid=" + uuid + ", target=" + (double) sliderValue.getFloatValue() + ", currentTimeBefore=" + ((Number) this.statusState.getValue()).doubleValue());
                // The slider's float value is used directly as the seek target.
                player.seekTo(sliderValue.getFloatValue(), true);
                return Unit.INSTANCE;
            }

            case 1: {
                AudioPlayerService player = (AudioPlayerService) this.target;
                TopEpisode episode = (TopEpisode) this.subject;
                PlaybackSource playbackSource = (PlaybackSource) this.argument;
                // A non-null String in this state is treated as an error and takes priority over
                // the play/pause decision.
                String playbackError = (String) player.segmentRequestAlias.getValue();
                // The pause-or-play choice reads isAudioLoadedAlias; isPlayingAlias below is only
                // logged.
                boolean playing = ((Boolean) player.isAudioLoadedAlias.getValue()).booleanValue();
                Log.d("PlaybackScreen", "========================================");
                Log.d("PlaybackScreen", "\ud83c\udfae 播放/暂停按钮被点击");
                Log.d("PlaybackScreen", "  playbackError: " + playbackError);
                Log.d("PlaybackScreen", "  isPlaying: " + player.isPlayingAlias.getValue());
                Log.d("PlaybackScreen", "  isDualLanguageMode: " + ((Boolean) this.statusState.getValue()).booleanValue());
                Log.d("PlaybackScreen", "  currentLanguage: " + ((AudioLanguage) this.valueState.getValue()));
                Log.d("PlaybackScreen", "========================================");
                if (playbackError != null) {
                    Log.d("PlaybackScreen", "  \u26a0\ufe0f 有错误，重新加载");
                    String audioUrl = episode.getAudioUrl();
                    // With an error but no audio URL, the click does nothing beyond logging.
                    if (audioUrl != null) {
                        // Reloads the episode with the boolean set to true, passing the episode
                        // mapped to history episode and podcast records plus the stored source.
                        player.loadEpisodeDefault(
                                audioUrl,
                                true,
                                PlaybackHistoryMappersKt.toPlaybackHistoryEpisode(episode),
                                PlaybackHistoryMappersKt.toPlaybackHistoryPodcast(episode),
                                playbackSource);
                    }
                } else if (playing) {
                    Log.d("PlaybackScreen", "  \u23f8\ufe0f 当前在播放，调用 pause()");
                    player.pause();
                } else {
                    Log.d("PlaybackScreen", "  \u25b6\ufe0f 当前暂停，调用 play()");
                    player.play();
                }
                return Unit.INSTANCE;
            }

            default: {
                String itemId = (String) this.subject;
                CoroutineScope scope = (CoroutineScope) this.target;
                State playlistState = (MutableState) this.valueState;
                Context context = (Context) this.argument;
                MutableState dialogVisible = (MutableState) this.statusState;
                PlaylistWithEpisodes playlistWithEpisodes = (PlaylistWithEpisodes) playlistState.getValue();
                Playlist list;
                String listId;
                // listId stays null if there is no playlist value or it has no list.
                if (playlistWithEpisodes != null && (list = playlistWithEpisodes.getList()) != null) {
                    listId = list.getListId();
                } else {
                    listId = null;
                }
                // Both ids must be non-null and non-blank; for example an itemId of "  " or a
                // missing list skips the launch.
                if (itemId != null && !StringsKt.isBlank(itemId) && listId != null && !StringsKt.isBlank(listId)) {
                    BuildersKt.launch(
                            scope,
                            EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT,
                            new PodcastTaskLambda(itemId, listId, context, null, 12));
                }
                // The dialog is closed whether or not the launch happened, without waiting for the
                // coroutine to finish.
                dialogVisible.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
        }
    }
}
