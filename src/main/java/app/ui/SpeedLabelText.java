/*
 * Renders a speed value as a one-line label inside a composable lambda. The captured formatter
 * turns the float into text, and the color is either the captured one or the theme's onSurface.
 * The whole body is skipped when the changed bits mark the inputs as unchanged and nothing forces
 * a run.
 */
package app.ui;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SpeedLabelText implements Function2 {
    public final Function1<Float, String> speedFormatter;
    public final float speed;
    public final Color color;

    public SpeedLabelText(Function1<Float, String> speedFormatter, float speed, Color color) {
        this.speedFormatter = speedFormatter;
        this.speed = speed;
        this.color = color;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int changed = (Integer) p2;
        if (composer.shouldExecute(((changed & 3) != 2), changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1466894618, changed, -1, "com.example.AIPodcast.ui.playback.SpeedControlButton.<anonymous>.<anonymous> (PlaybackScreen.kt:1783)");
            }
            // The formatter runs on every execution that is not skipped, with speed boxed to a
            // Float, and its result is cast to String.
            String label = (String) speedFormatter.invoke(speed);
            long textColor;
            // Falls back to the theme's onSurface color when no explicit color is given
            if (color == null) {
                // Each branch opens its own replace group with a distinct key, so switching
                // between a null and a non-null color replaces the group instead of reusing the
                // other branch's slots. This is why the non-null branch keeps an empty group.
                composer.startReplaceGroup(936465827);
                textColor = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU();
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(936464587);
                composer.endReplaceGroup();
                textColor = color.unbox_impl();
            }
            // The text is 14 sp, semibold and centered, limited to one line with soft wrap off,
            // and cut with an ellipsis when the label is too wide.
            TextKt.Text__4IGK_g(label, null, textColor, TextUnitKt.getSp(14), null, FontWeight.Companion.getSemiBold(), null, 0L, null, TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk()), 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, composer, 199680, 3120, 120274);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
