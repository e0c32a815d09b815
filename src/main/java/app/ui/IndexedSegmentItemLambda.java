/*
 * Renders one row of an indexed lazy list of subtitle segments. invoke looks up the segment at the
 * given index, works out whether it is the active one, and hands it with the captured display
 * options to FullScreenSubtitleComponents.SubtitleSegmentItem. The row's click handler is a kind 0
 * SegmentActionLambda kept in the composer's remembered slot. The same handler object is therefore
 * reused until either the callback or the segment changes.
 */
package app.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.alderel.AIPodcast.data.models.AudioLanguage;
import com.alderel.AIPodcast.data.models.FullMappingSegment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class IndexedSegmentItemLambda implements Function4 {
    public final List segments;
    public final Integer activeIndex;
    public final AudioLanguage language;
    public final boolean showOriginal;
    public final boolean showTranslation;
    public final boolean largeText;
    public final long highlightColor;
    public final Function1 onSegmentClick;

    public IndexedSegmentItemLambda(List segments, Integer activeIndex, AudioLanguage language, boolean showOriginal, boolean showTranslation, boolean largeText, long highlightColor, Function1 onSegmentClick) {
        this.segments = segments;
        this.activeIndex = activeIndex;
        this.language = language;
        this.showOriginal = showOriginal;
        this.showTranslation = showTranslation;
        this.largeText = largeText;
        this.highlightColor = highlightColor;
        this.onSegmentClick = onSegmentClick;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        int i;
        LazyItemScope lazyItemScope = (LazyItemScope) scopeArg;
        int index = ((Number) indexArg).intValue();
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Bits 1–2 describe the scope and bits 4–5 describe the index. When the caller left them
        // unset, the composer is asked, and 4 or 32 mark a change while 2 or 16 mark no change.
        if ((changed & 6) == 0) {
            i = (composer.changed(lazyItemScope) ? 4 : 2) | changed;
        } else {
            i = changed;
        }
        if ((changed & 48) == 0) {
            i |= composer.changed(index) ? 32 : 16;
        }
        // The body is skipped only when bits 1, 4 and 7 are all set and the force bit 0 is clear.
        // With changed 0 and nothing changed, i becomes 18, and 18 & 147 = 18 differs from 146, so
        // the body runs.
        if (composer.shouldExecute((i & 147) != 146, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, i, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
            }
            // index must lie within segments, or get throws.
            FullMappingSegment fullMappingSegment = (FullMappingSegment) this.segments.get(index);
            composer.startReplaceGroup(369526562);
            boolean isActive = this.activeIndex != null && index == this.activeIndex.intValue();
            Function1 onSegmentClick = this.onSegmentClick;
            // The non-short-circuit | makes both changed calls run every time, so the composer
            // reads the same number of slots on each pass.
            boolean inputsChanged = composer.changed(onSegmentClick) | composer.changed(fullMappingSegment);
            Object rememberedValue = composer.rememberedValue();
            if (inputsChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new SegmentActionLambda(0, onSegmentClick, fullMappingSegment);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            FullScreenSubtitleComponents.SubtitleSegmentItem(fullMappingSegment, isActive, this.language, this.showOriginal, this.showTranslation, this.largeText, this.highlightColor, function0, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
