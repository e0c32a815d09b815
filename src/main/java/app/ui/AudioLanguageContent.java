/*
 * Holds every argument of one FullScreenSubtitleComponents.SubtitleListSection call so the call
 * can be replayed later as a two-argument function that takes a Composer and change flags. The
 * constructor stores its arguments unchanged, and invoke passes them back in the constructor's
 * order rather than the field order, so the constructor and the invoke call must stay in step.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AudioLanguageContent implements Function2 {
    public final Modifier modifier;
    public final long durationMs;
    public final List items;
    public final Integer selected;
    public final AudioLanguage language;
    public final Function1 onSelect;
    public final boolean showFlag;
    public final boolean enabledFlag;
    public final boolean loadingFlag;
    /**
     * Change bits recorded for the original call. On each invoke the lowest bit is set and the
     * result goes through updateChangedFlags, which is how Compose restarts a composable.
     */
    public final int changedBits;

    public AudioLanguageContent(Modifier modifier, List items, Integer selected, AudioLanguage language, boolean showFlag, boolean enabledFlag, boolean loadingFlag, long durationMs, Function1 onSelect, int changedBits) {
        this.modifier = modifier;
        this.items = items;
        this.selected = selected;
        this.language = language;
        this.showFlag = showFlag;
        this.enabledFlag = enabledFlag;
        this.loadingFlag = loadingFlag;
        this.durationMs = durationMs;
        this.onSelect = onSelect;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        FullScreenSubtitleComponents.SubtitleListSection(this.modifier, this.items, this.selected, this.language, this.showFlag, this.enabledFlag, this.loadingFlag, this.durationMs, this.onSelect, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
        return Unit.INSTANCE;
    }
}
