/*
 * Holds the arguments of one ChaptersSection.showChapters call so that Compose can run the call
 * again when its scope is invalidated. The constructor captures the chapter list, language,
 * playback position, enabled flag, click callback, modifier, color and the caller's changed bits.
 * invoke later receives a Composer and replays showChapters with those same values. The changed
 * argument handed to invoke is unboxed but not used; only the captured bits are passed on.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChaptersSectionRecompose implements Function2 {
    public final int kind;
    public final List chapters;
    public final AudioLanguage language;
    public final double currentPosition;
    public final boolean enabled;
    public final Function1 onChapterClick;
    public final Modifier modifier;
    public final Color color;
    public final int changed;

    public ChaptersSectionRecompose(List chapters, AudioLanguage language, double currentPosition, boolean enabled, Function1 onChapterClick, Modifier modifier, Color color, int changed, int kind) {
        this.kind = kind;
        this.chapters = chapters;
        this.language = language;
        this.currentPosition = currentPosition;
        this.enabled = enabled;
        this.onChapterClick = onChapterClick;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Adding bit 0 with changed | 1 forces the replayed call to run its body instead
                // of skipping, and updateChangedFlags adjusts the stored bits before they are
                // handed on. For example, a captured changed of 0 enters updateChangedFlags as 1.
                ChaptersSection.showChapters(this.chapters, this.language, this.currentPosition, this.enabled, this.onChapterClick, this.modifier, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ChaptersSection.showChapters(this.chapters, this.language, this.currentPosition, this.enabled, this.onChapterClick, this.modifier, this.color, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
