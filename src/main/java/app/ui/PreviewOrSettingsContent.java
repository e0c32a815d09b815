/*
 * Supplies one of two composable bodies as a Function2 that takes a Composer and change flags, and
 * the constructor that built it decides which one. Argument order (state, context, text) gives
 * kind 0, and (text, context, state) gives kind 1. Kind 0 shows a share-actions bar once
 * bitmapState holds an image, and kind 1 renders a TextButton. Both bodies skip their work when
 * Compose reports that nothing changed, and both cache their callbacks in the composer's
 * remembered slots, so those reads must happen in the same order on every pass.
 */
package app.ui;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.ui.profile.ButtonIconRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PreviewOrSettingsContent implements Function2 {
    /**
     * 0 selects the share-image bar, and any other value selects the settings text button.
     */
    public final int kind;
    /**
     * Read during composition: a non-null value gates the action bar, and the state is handed to
     * each ShareOrCopyAction.
     */
    public final MutableState bitmapState;
    public final Context context;
    public final String text;

    public PreviewOrSettingsContent(MutableState bitmapState, Context context, String text) {
        this.kind = 0;
        this.bitmapState = bitmapState;
        this.context = context;
        this.text = text;
    }

    public PreviewOrSettingsContent(String text, Context context, MutableState bitmapState) {
        this.kind = 1;
        this.text = text;
        this.context = context;
        this.bitmapState = bitmapState;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer)composer;
                // Low two flag bits equal to 2 mean no argument changed and no recomposition was
                // forced. For example, flags 2 gives (2&3)!=2 as false with the lowest bit clear,
                // so the composer may skip to the group end, while flags 3 runs the body.
                if (composer2.shouldExecute((((Number)changedFlags).intValue() & 3) != 2, ((Number)changedFlags).intValue() & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(780349785, ((Number)changedFlags).intValue(), -1, "com.alderel.AIPodcast.ui.playback.PodcastShareImagePreviewContent.<anonymous>.<anonymous> (ShareImageComponents.kt:507)");
                    }
                    MutableState bitmapState = this.bitmapState;
                    // Actions are only shown once the share image has been rendered
                    if (bitmapState.getValue() != null) {
                        // Each branch opens a replace group with its own key, so switching between
                        // image present and image absent swaps the whole group instead of reusing
                        // slots from the other branch.
                        composer2.startReplaceGroup(-1257441356);
                        EpisodeSelection selection = EpisodeSelection.SINGLE_CHINESE;
                        // Remembered values are read strictly in slot order: close handler, reset,
                        // retry, share, then copy. Inserting or reordering a remember call here
                        // shifts which cached object each read returns.
                        Object rememberedSelection = composer2.rememberedValue();
                        Composer.Companion companion = Composer.Companion;
                        if (rememberedSelection == companion.getEmpty()) {
                            // Created only on the first pass, when the slot is empty. It captures
                            // nothing from this instance, so it never needs replacing.
                            rememberedSelection = new NavLambda(0);
                            composer2.updateRememberedValue(rememberedSelection);
                        }
                        Function1 onClose = (Function1)rememberedSelection;
                        Object rememberedReset = composer2.rememberedValue();
                        if (rememberedReset == companion.getEmpty()) {
                            // A no-op callback, cached once for the same reason.
                            rememberedReset = (Function0<Unit>) () -> Unit.INSTANCE;
                            composer2.updateRememberedValue(rememberedReset);
                        }
                        Function0 onReset = (Function0)rememberedReset;
                        Object rememberedValue = composer2.rememberedValue();
                        if (rememberedValue == companion.getEmpty()) {
                            rememberedValue = (Function0<Unit>) () -> Unit.INSTANCE;
                            composer2.updateRememberedValue(rememberedValue);
                        }
                        Function0 onRetry = (Function0)rememberedValue;
                        // The share action is rebuilt whenever bitmapState, context or text
                        // differs from the last pass, so it always holds the current values;
                        // otherwise the cached instance is reused.
                        boolean changedInstance = composer2.changed(bitmapState);
                        Context context = this.context;
                        boolean changedInstance2 = changedInstance | composer2.changedInstance(context);
                        String text = this.text;
                        boolean changedInstance3 = changedInstance2 | composer2.changed(text);
                        Object rememberedShare = composer2.rememberedValue();
                        if (changedInstance3 || rememberedShare == companion.getEmpty()) {
                            rememberedShare = new ShareOrCopyAction(0, context, text, bitmapState);
                            composer2.updateRememberedValue(rememberedShare);
                        }
                        Function0 onShare = (Function0)rememberedShare;
                        // The copy action depends on the same three inputs, but the checks are
                        // repeated because each changed call compares against its own stored slot.
                        boolean changedInstance4 = composer2.changed(bitmapState) | composer2.changedInstance(context) | composer2.changed(text);
                        Object rememberedCopy = composer2.rememberedValue();
                        if (changedInstance4 || rememberedCopy == companion.getEmpty()) {
                            rememberedCopy = new ShareOrCopyAction(1, context, text, bitmapState);
                            composer2.updateRememberedValue(rememberedCopy);
                        }
                        // Both leading flags are false and the selection is fixed at
                        // EpisodeSelection.SINGLE_CHINESE, so this preview bar always shows that
                        // selection.
                        ShareImageComponents.ShareBottomActions(false, false, selection, onClose, onReset, onRetry, onShare, (Function0)rememberedCopy, composer2, 1797558);
                        composer2.endReplaceGroup();
                    } else {
                        // An empty group keeps the slot layout balanced while no image exists yet.
                        composer2.startReplaceGroup(-1256160343);
                        composer2.endReplaceGroup();
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer)composer;
                // Uses the same skip test as kind 0.
                if (composer3.shouldExecute((((Number)changedFlags).intValue() & 3) != 2, ((Number)changedFlags).intValue() & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2065980603, ((Number)changedFlags).intValue(), -1, "com.alderel.AIPodcast.ui.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:282)");
                    }
                    String text2 = this.text;
                    boolean changed = composer3.changed(text2);
                    Context context3 = this.context;
                    boolean changedInstance5 = changed | composer3.changedInstance(context3);
                    // The action is rebuilt only when text or context changes.
                    Object rememberedAction = composer3.rememberedValue();
                    if (changedInstance5 || rememberedAction == Composer.Companion.getEmpty()) {
                        rememberedAction = new ShareOrCopyAction(2, context3, text2, this.bitmapState);
                        composer3.updateRememberedValue(rememberedAction);
                    }
                    // The button label comes from ButtonIconRegistry.textButtonContent, so only
                    // the click callback varies from one instance to the next.
                    ButtonKt.TextButton((Function0)rememberedAction, null, false, null, null, null, null, null, null, (Function3)ButtonIconRegistry.textButtonContent, composer3, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
