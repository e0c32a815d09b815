/*
 * Re-runs one of two composables with captured arguments, chosen by kind. Kind 0 shows the chapter
 * list against a live time flow; any other kind shows SubtitleView. The generic first, second and
 * callback fields are cast to the types each branch expects, so whoever constructs the object must
 * pair kind with matching values.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlinx.coroutines.flow.StateFlow;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SharedRecomposeAction implements Function2 {
    public final Object first;
    public final Function callback;
    public final Color color;
    public final boolean enabled;
    public final Object second;
    public final Modifier modifier;
    public final int changeFlags;
    public final AudioLanguage language;
    /**
     * Kind 0 needs first as a List, second as a StateFlow and callback as a Function1. Every other
     * kind needs two Strings and a Function0; otherwise the casts in invoke throw
     * ClassCastException.
     */
    public final int kind;

    public SharedRecomposeAction(Object first, Object second, AudioLanguage language, boolean enabled, Function<?> callback, Modifier modifier, Color color, int changeFlags, int type) {
        this.kind = type;
        this.first = first;
        this.second = second;
        this.language = language;
        this.enabled = enabled;
        this.callback = callback;
        this.modifier = modifier;
        this.color = color;
        this.changeFlags = changeFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The language, enabled, modifier and color fields go to both composables in the same
        // positions, so only the first, second and callback arguments differ between branches.
        switch (kind) {
            case 0:
                List chapters = (List) first;
                StateFlow liveTime = (StateFlow) second;
                Function1 onSeekToChapter = (Function1) callback;
                Composer composer = (Composer) p1;
                // Both branches OR 1 into changeFlags before updateChangedFlags, setting the force
                // bit so the composable runs rather than skips; for example, 2 becomes 3. The
                // second invoke argument is never read.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(changeFlags | 1);
                ChaptersSection.showChaptersWithLivePlaybackTime(chapters, liveTime, language, enabled, onSeekToChapter, modifier, color, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                String episodeId = (String) first;
                String audioLanguageCode = (String) second;
                Function0 onToggleShuffle = (Function0) callback;
                Composer composer2 = (Composer) p1;
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changeFlags | 1);
                PlaybackScreenKt.SubtitleView(episodeId, audioLanguageCode, language, enabled, onToggleShuffle, modifier, color, composer2, changedFlags2);
                return Unit.INSTANCE;
        }
    }
}
