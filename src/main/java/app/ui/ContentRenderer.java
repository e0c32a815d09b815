/*
 * Renders one of two composable bodies chosen by variant, both driven by one captured State.
 * Variant 0 shows a pause or play icon at size 48 depending on a Boolean state; any other variant
 * shows a navigation bar title taken from a TopChartsUiState. Both follow the same pattern: skip
 * when the Composer allows it, otherwise emit the content wrapped in optional trace events.
 */
package app.ui;

import app.ui.components.JavaComposables;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PauseKt;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.components.NavigationBarComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.ui.topcharts.TopChartsUiState;

public final class ContentRenderer implements Function2 {
    public final int variant;
    /**
     * Holds a Boolean for variant 0 and a TopChartsUiState for every other variant; it is read on
     * each invoke.
     */
    public final State state;

    public ContentRenderer(State state, int i) {
        this.variant = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The first argument is false only when the low two bits of the flags equal 2,
                // which lets the composer skip the group: flags 2 pass false and 0, while flags 0
                // or 1 pass true.
                if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // The start and end trace calls are guarded by the same check, so they stay
                    // paired.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1574228593, intValue, -1, "com.example.AIPodcast.ui.playback.PlaybackProgressAndTransportSection.<anonymous>.<anonymous> (PlaybackScreen.kt:2600)");
                    }
                    // Pause icon while playing, play icon otherwise
                    if (((Boolean) this.state.getValue()).booleanValue()) {
                        // Each icon sits in its own replace group with a distinct key, and each
                        // startReplaceGroup is matched by endReplaceGroup.
                        composer.startReplaceGroup(1096148814);
                        JavaComposables.icon(PauseKt.getPause(Icons.INSTANCE.getDefault()), "\u6682\u505c", JavaComposables.size(Modifier.Companion, 48f), composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1096348330);
                        JavaComposables.icon(PlayArrowKt.getPlayArrow(Icons.INSTANCE.getDefault()), "\u64ad\u653e", JavaComposables.size(Modifier.Companion, 48f), composer, 0);
                        composer.endReplaceGroup();
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            // Any variant other than 0 lands here.
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (!composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(811762068, intValue2, -1, "com.example.AIPodcast.ui.topcharts.TopChartsScreen.<anonymous>.<anonymous> (TopChartsScreen.kt:79)");
                    }
                    // The title is read from the state on every call; a blank title, empty or
                    // whitespace only, is replaced by a fixed fallback string.
                    String title = ((TopChartsUiState) this.state.getValue()).getTitle();
                    NavigationBarComponentsKt.NavigationBarTitle(StringsKt.isBlank(title) ? "热门播客" : title, null, composer2, 0, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
