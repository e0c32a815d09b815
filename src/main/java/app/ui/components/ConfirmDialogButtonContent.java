/*
 * Renders the confirm button of the episode download confirmation dialog as composable content.
 * The Compose runtime calls invoke with a Composer and change flags, and it draws a Material3
 * Button tagged "offline-download.confirm" with 14 dp rounded corners, white content on the
 * captured container colour, and a label taken from EpisodeDownloadSingletons. Its click handler
 * is a BooleanStateCallback built from the dialog visibility state and onConfirm, and it is cached
 * in the composition.
 */
package app.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.platform.TestTagKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* compiled from: EpisodeDownloadComponents.kt */
public final class ConfirmDialogButtonContent implements Function2 {
    public final Function1 onConfirm;
    public final MutableState dialogVisible;
    public final long containerColor;

    public ConfirmDialogButtonContent(long containerColor, MutableState dialogVisible, Function1 onConfirm) {
        this.onConfirm = onConfirm;
        this.dialogVisible = dialogVisible;
        this.containerColor = containerColor;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedFlags) {
        Composer composer = (Composer) composerObject;
        int intValue = (Integer) changedFlags;
        // The body is skipped when the low two change bits equal 2, meaning the caller reports no
        // input change, and the composer also allows skipping; skipToGroupEnd below then keeps the
        // previous output.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1279638005, intValue, -1, "com.example.AIPodcast.ui.components.EpisodeDownloadConfirmationDialog.<anonymous> (EpisodeDownloadComponents.kt:283)");
            }
            // The non-short-circuit | makes both changed calls run every time, because each reads
            // and writes its own composition slot; skipping one would shift the slots that follow.
            boolean changed = composer.changed(this.onConfirm) | composer.changed(this.dialogVisible);
            Object rememberedValue = composer.rememberedValue();
            // The handler is rebuilt only on first composition, when the slot still holds the
            // Empty sentinel, or when either captured input differs, so recompositions hand Button
            // the same instance.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                BooleanStateCallback booleanStateCallback = new BooleanStateCallback(0, this.dialogVisible, this.onConfirm);
                composer.updateRememberedValue(booleanStateCallback);
                rememberedValue = booleanStateCallback;
            }
            ButtonKt.Button((Function0) rememberedValue, TestTagKt.testTag(Modifier.Companion, "offline-download.confirm"), false, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14)), ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(this.containerColor, Color.Companion.getWhite_0d7_KjU(), 0L, 0L, composer, ButtonDefaults.$stable << 12 | 0x30, 12), null, null, null, null, (Function3) EpisodeDownloadSingletons.confirmButtonLabel, composer, 805306416, 484);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
