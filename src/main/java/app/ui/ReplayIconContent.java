/*
 * Draws a 32-size replay icon inside Compose, tinted with the held colour. Variant 0 draws it
 * unchanged as the back control. Any other variant mirrors it horizontally to serve as the forward
 * control. bySentence picks between sentence-step and 15-second-step content descriptions. Like
 * the other content lambdas, each branch skips its body when the composer reports unchanged inputs
 * and brackets its work with trace calls only while tracing is active.
 */
package app.ui;

import app.ui.components.JavaComposables;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ReplayKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ScaleKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReplayIconContent implements Function2 {
    public final int variant;
    /**
     * Affects only the accessibility description, not the icon or its behaviour.
     */
    public final boolean bySentence;
    /**
     * Packed colour value passed straight through as the icon tint.
     */
    public final long tint;

    public ReplayIconContent(int variant, boolean bySentence, long tint) {
        this.variant = variant;
        this.bySentence = bySentence;
        this.tint = tint;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                // Low two bits of changed equal to 2 mean unchanged inputs, letting the composer
                // skip redrawing.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2035483996, changed, -1, "com.example.AIPodcast.ui.playback.SubtitlePlaybackControls.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:1005)");
                    }
                    ImageVector replay = ReplayKt.getReplay(Icons.INSTANCE.getDefault());
                    // Chooses the sentence label when bySentence is true, otherwise the 15-second
                    // label.
                    String description = this.bySentence ? "上一句" : "后退15秒";
                    // The size modifier is built fresh on every run; no remembered state is used
                    // here.
                    JavaComposables.icon(replay, description, JavaComposables.size(Modifier.Companion, 32f), this.tint, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;

            // Covers every variant other than 0.
            default:
                Composer composer2 = (Composer) composerObj;
                int changed2 = ((Number) changedObj).intValue();
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-515215518, changed2, -1, "com.example.AIPodcast.ui.playback.SubtitlePlaybackControls.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:1041)");
                    }
                    // The replay icon mirrored horizontally serves as the forward icon.
                    JavaComposables.icon(ReplayKt.getReplay(Icons.INSTANCE.getDefault()), this.bySentence ? "下一句" : "快进15秒", ScaleKt.scale(JavaComposables.size(Modifier.Companion, 32f), -1.0f, 1.0f), this.tint, composer2, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Keeps the previously drawn icon when nothing changed.
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
