/*
 * Fills the bottom bar of the subtitle selector dialog inside Compose. It reads the selection
 * size, current position, total duration and a derived range flag. It then builds or reuses four
 * remembered callbacks: select, range action, clear selection and finish. All of these go to
 * ShareImageComponents.SubtitleSelectorBottomBar. The four rememberedValue reads occupy
 * consecutive slots, so their count and order must stay the same on every recomposition or the
 * slots will not line up.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.player.PlayerController;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SubtitleSelectorContent2 implements Function2 {
    public final SegmentTimeline timeline;
    public final List items;
    public final PlayerController playerController;
    public final Function1 onConfirm;
    public final Function0 onDismiss;
    /**
     * Must hold a Set; its size is shown and code 16 resets it to an empty set.
     */
    public final MutableState selectedItems;
    /**
     * Must hold a Number, read as a double for the current position.
     */
    public final MutableState position;
    public final MutableState rangeMode;
    public final MutableState rangeStart;
    public final MutableState rangeEnd;

    public SubtitleSelectorContent2(SegmentTimeline timeline, List items, PlayerController playerController, Function1 onConfirm, Function0 onDismiss, MutableState selectedItems, MutableState position, MutableState rangeMode, MutableState rangeStart, MutableState rangeEnd) {
        this.timeline = timeline;
        this.items = items;
        this.playerController = playerController;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.selectedItems = selectedItems;
        this.position = position;
        this.rangeMode = rangeMode;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1812019553, changed, -1, "com.example.AIPodcast.ui.playback.SubtitleSelectorDialog.<anonymous>.<anonymous>.<anonymous> (ShareImageComponents.kt:995)");
            }
            MutableState selectedItems = this.selectedItems;
            // Only the count of selected entries is passed on, not the entries.
            int size = ((Set) selectedItems.getValue()).size();
            MutableState position = this.position;
            double doubleValue = ((Number) position.getValue()).doubleValue();
            SegmentTimeline timeline = this.timeline;
            double totalDuration = timeline.totalDuration;
            // Requires range mode on, more than one item and a positive duration; for example two
            // items with duration 0.0 give false.
            boolean rangeSelectable = ((Boolean) this.rangeMode.getValue()).booleanValue() && this.items.size() > 1 && timeline.totalDuration > 0.0d;
            boolean timelineChanged = composer.changedInstance(timeline);
            PlayerController playerController = this.playerController;
            // Bitwise | rather than || so both checks always run and the composer records both
            // instances for the next comparison.
            boolean instancesChanged = timelineChanged | composer.changedInstance(playerController);
            MutableState rangeEnd = this.rangeEnd;
            MutableState rangeStart = this.rangeStart;
            Object rememberedSelect = composer.rememberedValue();
            // Rebuilt only when the timeline or controller instance changes; the captured states
            // are not compared.
            if (instancesChanged || rememberedSelect == Composer.Companion.getEmpty()) {
                // The select handler captures the timeline, both range ends, the position and the
                // controller.
                androidx.compose.foundation.text.input.internal.a_2 selectHandler = new androidx.compose.foundation.text.input.internal.a_2(timeline, rangeStart, position, playerController, rangeEnd, 2);
                composer.updateRememberedValue(selectHandler);
                rememberedSelect = selectHandler;
            }
            Function1 onSelect = (Function1) rememberedSelect;
            Object rememberedRangeAction = composer.rememberedValue();
            // Created once and never rebuilt, since nothing it captures is compared.
            if (rememberedRangeAction == Composer.Companion.getEmpty()) {
                rememberedRangeAction = new OnboardingAction(rangeStart, rangeEnd, 0);
                composer.updateRememberedValue(rememberedRangeAction);
            }
            Function0 rangeAction = (Function0) rememberedRangeAction;
            Object rememberedClear = composer.rememberedValue();
            if (rememberedClear == Composer.Companion.getEmpty()) {
                // Code 16 makes the action write an empty set to selectedItems.
                rememberedClear = new StateSetterAction(selectedItems, 16);
                composer.updateRememberedValue(rememberedClear);
            }
            Function0 clearSelection = (Function0) rememberedClear;
            Function1 onConfirm = this.onConfirm;
            // changed compares the callbacks by equality, whereas the timeline and controller
            // above are compared by instance.
            boolean confirmChanged = composer.changed(onConfirm);
            Function0 onDismiss = this.onDismiss;
            boolean callbacksChanged = confirmChanged | composer.changed(onDismiss);
            Object rememberedFinish = composer.rememberedValue();
            // The finish handler is rebuilt when either callback changes or on first composition.
            if (callbacksChanged || rememberedFinish == Composer.Companion.getEmpty()) {
                rememberedFinish = new androidx.compose.foundation.lazy.g_2((Object) onConfirm, (Object) onDismiss, (Object) selectedItems, 16);
                composer.updateRememberedValue(rememberedFinish);
            }
            // The trailing int is the composer's flag mask for this call.
            ShareImageComponents.SubtitleSelectorBottomBar(size, doubleValue, totalDuration, rangeSelectable, onSelect, rangeAction, clearSelection, (Function0) rememberedFinish, composer, 1769472);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Keeps the previously emitted bar when inputs are unchanged.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
