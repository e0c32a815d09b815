/*
 * Two unrelated pieces of composable content share this class, chosen by constructor. Variant 0
 * draws the cancel button of the episode download dialog, tagged "offline-download.cancel";
 * variant 1 draws a settings switch. The action field holds a Function0 click handler for variant
 * 0 and a Function1 change handler for variant 1, and invoke casts it to the type its branch
 * needs. The checked flag picks the cancel button's colours in variant 0 and is the switch's
 * current value in variant 1. Both branches skip when the composer reports no change.
 */
package app.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SwitchDefaults;
import androidx.compose.material3.SwitchKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.platform.TestTagKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ToggleContent2 implements Function2 {
    // 0: cancel button of the download dialog, 1: settings switch
    public final int variant;
    /**
     * Typed as the common Function interface so one field can hold either callback; the
     * constructor used decides which cast in invoke is valid.
     */
    public final Function action;
    public final boolean checked;

    public ToggleContent2(Function0 function0, boolean checked) {
        this.variant = 0;
        this.action = function0;
        this.checked = checked;
    }

    public ToggleContent2(boolean checked, Function1 function1) {
        this.variant = 1;
        this.checked = checked;
        this.action = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedFlags) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int intValue = (Integer) changedFlags;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(820100425, intValue, -1, "com.example.AIPodcast.ui.components.EpisodeDownloadConfirmationDialog.<anonymous> (EpisodeDownloadComponents.kt:291)");
                    }
                    // checked picks one of two fixed container colours, with white content when
                    // true and black when false; the 14 dp corner radius matches the confirm
                    // button.
                    ButtonKt.Button((Function0) this.action, TestTagKt.testTag(Modifier.Companion, "offline-download.cancel"), false, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14)), ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(ColorKt.Color(this.checked ? 4280032286L : 4294111991L), this.checked ? Color.Companion.getWhite_0d7_KjU() : Color.Companion.getBlack_0d7_KjU(), 0L, 0L, composer, ButtonDefaults.$stable << 12, 12), null, null, null, null, (Function3) EpisodeDownloadSingletons.cancelButtonLabel, composer, 805306416, 484);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composerObject;
                int intValue2 = (Integer) changedFlags;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(25288765, intValue2, -1, "com.example.AIPodcast.ui.profile.SettingsToggleItem.<anonymous> (SettingsScreen.kt:572)");
                    }
                    // The switch's first two colour arguments come from the current MaterialTheme
                    // colour scheme, onPrimary then primary; action receives the new checked value
                    // when the user toggles.
                    SwitchKt.Switch(this.checked, (Function1) this.action, null, null, false, SwitchDefaults.INSTANCE.colors_V1nXRL4(MaterialTheme.INSTANCE.getColorScheme(composer2, MaterialTheme.$stable).getOnPrimary_0d7_KjU(), MaterialTheme.INSTANCE.getColorScheme(composer2, MaterialTheme.$stable).getPrimary_0d7_KjU(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer2, 0, SwitchDefaults.$stable << 18, 65532), null, composer2, 0, 92);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
