/*
 * Composable body, run as a Function2 with a Composer and change flags, that shows the
 * share-actions bar once bitmapState holds a rendered image. It reads the language selection and
 * the selected set from shared MutableState objects. It then builds four callbacks from those
 * states, the title, the subtitle and the context, and caches each one in the composer's
 * remembered slots. Those callbacks go to ShareImageComponents.ShareBottomActions together with
 * the enabled flag.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.ui.components.StateSetterLambda;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShareImagePreviewContent implements Function2 {
    public final MutableState showDialog;
    public final String title;
    public final Context context;
    public final boolean enabled;
    public final MutableState languageState;
    public final MutableState bitmapState;
    public final String subtitle;
    /**
     * Holds a Set, and an empty set makes the bar's second flag false.
     */
    public final MutableState selectedSet;

    public ShareImagePreviewContent(boolean enabled, MutableState languageState, MutableState showDialog, MutableState selectedSet, MutableState bitmapState, String title, String subtitle, Context context) {
        this.enabled = enabled;
        this.languageState = languageState;
        this.showDialog = showDialog;
        this.selectedSet = selectedSet;
        this.bitmapState = bitmapState;
        this.title = title;
        this.subtitle = subtitle;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Composer composer2 = (Composer)composer;
        // Flags whose two low bits equal 2, with the lowest bit clear, let the composer skip the
        // body; any changed or forced call runs it.
        if (composer2.shouldExecute((((Number)changedFlags).intValue() & 3) != 2, ((Number)changedFlags).intValue() & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1045916128, ((Number)changedFlags).intValue(), -1, "com.alderel.AIPodcast.ui.playback.ShareImagePreviewContent.<anonymous>.<anonymous> (ShareImageComponents.kt:309)");
            }
            MutableState bitmapState = this.bitmapState;
            // Actions are only shown once the share image has been rendered
            if (bitmapState.getValue() != null) {
                // Distinct group keys for the image branch and the no-image branch keep their slot
                // contents apart.
                composer2.startReplaceGroup(1100458032);
                MutableState selectedSet = this.selectedSet;
                // selectedSet must hold a non-null Set here: a set of two items gives true, and an
                // empty set gives false.
                boolean hasSelection = !((Set)selectedSet.getValue()).isEmpty();
                MutableState languageState = this.languageState;
                EpisodeSelection value = (EpisodeSelection)languageState.getValue();
                // Each cached callback is rebuilt when any state or value it captures differs from
                // the previous pass. The remember reads must keep this order: language, dismiss,
                // dialog close, save, share.
                boolean changedInstance = composer2.changed(languageState);
                Object episodeSelection = composer2.rememberedValue();
                Composer.Companion companion = Composer.Companion;
                if (changedInstance || episodeSelection == companion.getEmpty()) {
                    episodeSelection = new StateSetterLambda(languageState, 8);
                    composer2.updateRememberedValue(episodeSelection);
                }
                Function1 onLanguageChanged = (Function1)episodeSelection;
                MutableState showDialog = this.showDialog;
                boolean changedInstance2 = composer2.changed(showDialog);
                Object rememberedDismiss = composer2.rememberedValue();
                if (changedInstance2 || rememberedDismiss == companion.getEmpty()) {
                    rememberedDismiss = new StateSetterAction(showDialog, 13);
                    composer2.updateRememberedValue(rememberedDismiss);
                }
                Function0 onDismiss = (Function0)rememberedDismiss;
                boolean changedInstance3 = composer2.changed(selectedSet);
                Object rememberedDialogClose = composer2.rememberedValue();
                if (changedInstance3 || rememberedDialogClose == companion.getEmpty()) {
                    rememberedDialogClose = new StateSetterAction(selectedSet, 14);
                    composer2.updateRememberedValue(rememberedDialogClose);
                }
                Function0 onDialogClose = (Function0)rememberedDialogClose;
                boolean z = composer2.changed(bitmapState);
                String str = this.title;
                boolean changed = z | composer2.changed(str);
                String str2 = this.subtitle;
                boolean z2 = changed | composer2.changed(str2);
                Context context = this.context;
                boolean changedInstance4 = z2 | composer2.changedInstance(context);
                Object rememberedSave = composer2.rememberedValue();
                if (changedInstance4 || rememberedSave == companion.getEmpty()) {
                    // The two SaveImageAction kinds, 0 and 1, use the same inputs but are separate
                    // remembered objects, so each repeats its own change checks.
                    rememberedSave = new SaveImageAction(str, str2, context, bitmapState, 0);
                    composer2.updateRememberedValue(rememberedSave);
                }
                Function0 onSave = (Function0)rememberedSave;
                boolean changedInstance5 = composer2.changed(bitmapState) | composer2.changed(str) | composer2.changed(str2) | composer2.changedInstance(context);
                Object rememberedShare = composer2.rememberedValue();
                if (changedInstance5 || rememberedShare == companion.getEmpty()) {
                    rememberedShare = new SaveImageAction(str, str2, context, bitmapState, 1);
                    composer2.updateRememberedValue(rememberedShare);
                }
                // Arguments follow ShareBottomActions' positions: onDismiss and onDialogClose fill
                // the fifth and sixth parameters, and the two SaveImageAction instances fill the
                // last two.
                ShareImageComponents.ShareBottomActions(this.enabled, hasSelection, value, onLanguageChanged, onDismiss, onDialogClose, onSave, (Function0)rememberedShare, composer2, 0);
                composer2.endReplaceGroup();
            } else {
                // An empty group keeps the composition structure consistent while no image exists
                // yet.
                composer2.startReplaceGroup(1101982178);
                composer2.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
