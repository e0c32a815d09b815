/*
 * Renders play-button content from two flags. While isDownloading is true it shows a progress
 * spinner of size 20; otherwise it shows a rounded pause or play icon tinted with
 * JavaComposables.onSurfaceColor. The icon, its content description and its size all follow
 * isPlaying. The whole body is skipped when the composer allows it.
 */
package app.ui.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.PauseKt;
import androidx.compose.material.icons.rounded.PlayArrowKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PlayPauseIconContent implements Function2 {
    public final boolean isDownloading;
    public final boolean isPlaying;

    public PlayPauseIconContent(boolean isDownloading, boolean isPlaying) {
        this.isDownloading = isDownloading;
        this.isPlaying = isPlaying;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = (Integer) changedObject;
        // Low two bits equal to 2 mean nothing changed, so the composer may skip; bit 0 forces
        // execution.
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1896290758, changed, -1, "com.alderel.AIPodcast.ui.components.MiniPlayer.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniPlayer.kt:108)");
            }
            if (this.isDownloading) {
                // Spinner while the episode is still loading
                composer.startReplaceGroup(-693082152);
                JavaComposables.progressSpinner(JavaComposables.size(Modifier.Companion, 20f), 2f, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-692836818);
                boolean playing = this.isPlaying;
                Icons.Rounded rounded = Icons.Rounded.INSTANCE;
                // Playing shows the pause icon at size 28; not playing shows the play icon at size
                // 32.
                ImageVector icon = playing ? PauseKt.getPause(rounded) : PlayArrowKt.getPlayArrow(rounded);
                // Two fixed content descriptions, chosen by the same flag as the icon.
                String contentDescription = playing ? "\u6682\u505c" : "\u64ad\u653e";
                long tint = JavaComposables.onSurfaceColor(composer, 0);
                JavaComposables.icon(icon, contentDescription,
                        JavaComposables.size(Modifier.Companion, playing ? 28f : 32f), tint,
                        composer, 0);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
