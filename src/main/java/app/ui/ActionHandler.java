/*
 * Packs one of four click actions into a single no-argument callback, picking the branch from
 * variant and reading the four captured slots as the types that branch expects. Branch 0 advances
 * a playback position by 15, branch 1 stores a cover preview, and the last two launch a
 * PodcastTaskLambda in a given coroutine scope. Every branch returns Unit and reads its states at
 * call time, not at construction.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.playback2.PodcastTaskLambda;

public final class ActionHandler implements Function0 {
    /**
     * Values 0 to 2 select their own branch; any other value takes the default branch.
     */
    public final int variant;
    /**
     * The slots are untyped, so a mismatch between variant and slot types fails with
     * ClassCastException inside invoke.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final State fourth;

    public ActionHandler(Object obj, Object obj2, Object obj3, State state, int i) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Function1 function1 = (Function1) this.first;
                Function1 function12 = (Function1) this.second;
                State state = (State) this.third;
                State state2 = this.fourth;
                // The second callback runs only when the first returns null for the current
                // position. It gets position plus 15, capped at the fourth state when that is
                // positive: position 100 with 110 gives 110, and with 0 gives 115.
                if (function1.invoke(Double.valueOf(((Number) state.getValue()).doubleValue())) == null) {
                    function12.invoke(((Number) state2.getValue()).doubleValue() > 0.0d ? Double.valueOf(Math.min(((Number) state.getValue()).doubleValue() + 15, ((Number) state2.getValue()).doubleValue())) : Double.valueOf(((Number) state.getValue()).doubleValue() + 15));
                }
                return Unit.INSTANCE;
            case 1:
                String str = (String) this.first;
                String str2 = (String) this.second;
                TopEpisode topEpisode = (TopEpisode) this.third;
                MutableState mutableState = (MutableState) this.fourth;
                // A null first string skips the update entirely.
                if (str != null) {
                    // A blank label falls back to the episode name, and a null name falls back to
                    // the empty string.
                    if (StringsKt.isBlank(str2)) {
                        str2 = topEpisode.getName();
                        if (str2 == null) {
                            str2 = "";
                        }
                    }
                    mutableState.setValue(new PlaybackCoverPreviewState(str, str2));
                }
                return Unit.INSTANCE;
            case 2:
                CoroutineScope coroutineScope = (CoroutineScope) this.first;
                Function2 function2 = (Function2) this.second;
                OfflineEpisodeMetadata offlineEpisodeMetadata = (OfflineEpisodeMetadata) this.third;
                MutableState mutableState2 = (MutableState) this.fourth;
                // launch returns at once; the task then runs in the given scope with default
                // start.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PodcastTaskLambda(function2, offlineEpisodeMetadata, mutableState2, null, 11));
                return Unit.INSTANCE;
            default:
                CoroutineScope coroutineScope2 = (CoroutineScope) this.first;
                State state3 = (MutableState) this.second;
                Context context = (Context) this.third;
                MutableState mutableState3 = (MutableState) this.fourth;
                // Launches only while the captured Boolean state reads false; this branch never
                // sets that state.
                if (!((Boolean) state3.getValue()).booleanValue()) {
                    BuildersKt.launch(coroutineScope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PodcastTaskLambda(state3, context, mutableState3, null, 13));
                }
                return Unit.INSTANCE;
        }
    }
}
