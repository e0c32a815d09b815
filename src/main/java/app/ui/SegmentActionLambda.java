/*
 * Runs one of seven no-argument actions chosen by kind, each casting target and value to the types
 * that case needs. Kind 0 hands a subtitle segment to a callback, 1 toggles a playlist id in a set
 * state, and 2 plays an offline episode. Kind 3 stores offline metadata into a state, 4 and the
 * default case pass a playlist or a podcast to a callback, and 5 applies a function to a class. If
 * target or value has the wrong type for its kind, invoke fails with a ClassCastException.
 */
package app.ui;


import androidx.compose.runtime.MutableState;

import app.playback2.PlaybackSource;

import com.alderel.AIPodcast.data.models.FullMappingSegment;
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata;
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes;
import com.alderel.AIPodcast.data.models.TopEpisode;
import com.alderel.AIPodcast.data.models.TopPodcast;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

public final class SegmentActionLambda implements Function0 {
    public final int kind;
    public final Object target;
    public final Object value;

    public SegmentActionLambda(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function1) this.target).invoke((FullMappingSegment) this.value);
                return Unit.INSTANCE;
            case 1: {
                // Toggles the playlist id in the set of expanded playlists.
                MutableState expandedState = (MutableState) this.target;
                // The set is copied before editing, so the value written back is a new object
                // rather than the one the state already holds. With {a} and list id a the result
                // is {}; with id b it is {a, b}.
                Set expandedIds = CollectionsKt.toMutableSet((Iterable) (Set) expandedState.getValue());
                PlaylistWithEpisodes playlistWithEpisodes = (PlaylistWithEpisodes) this.value;
                boolean contains = expandedIds.contains(playlistWithEpisodes.getList().getListId());
                String listId = playlistWithEpisodes.getList().getListId();
                if (contains) {
                    expandedIds.remove(listId);
                } else {
                    expandedIds.add(listId);
                }
                expandedState.setValue(expandedIds);
                return Unit.INSTANCE;
            }
            case 2: {
                OfflineEpisodeMetadata metadata = (OfflineEpisodeMetadata) this.target;
                String podcastUUID;
                // A null podcast UUID becomes the empty string, and the image URL fills both image
                // slots. The episode is then passed on with PlaybackSource.UNKNOWN.
                TopEpisode episode = new TopEpisode(metadata.getEpisodeUUID(), metadata.getEpisodeTitle(), null, null, metadata.getSourceAudioUrl(), metadata.getImageUrl(), null, metadata.getDuration(), metadata.getPodcastTitle(), (podcastUUID = metadata.getPodcastUUID()) == null ? "" : podcastUUID, metadata.getImageUrl(), metadata.getGuid(), metadata.getRssUrl(), null, null);
                ((Function2) this.value).invoke(episode, PlaybackSource.UNKNOWN);
                return Unit.INSTANCE;
            }
            case 3:
                ((MutableState) this.value).setValue((OfflineEpisodeMetadata) this.target);
                return Unit.INSTANCE;
            case 4:
                ((Function1) this.target).invoke((PlaylistWithEpisodes) this.value);
                return Unit.INSTANCE;
            case 5:
                // A serializer lookup that R8 merged here: the target function is applied to the class.
                return ((Function1) this.target).invoke((KClass) this.value);
            default:
                ((Function1) this.target).invoke((TopPodcast) this.value);
                return Unit.INSTANCE;
        }
    }
}
