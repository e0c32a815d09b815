/*
 * Supplies the content of a small composable slot in one of three forms chosen by variant, each
 * depending only on the active flag. Variant 0 draws a filled or outline star icon at 26 dp, and
 * variant 1 draws the default close icon with a description that depends on active. Any other
 * variant draws a text label whose wording depends on active. Every form follows the same pattern:
 * a skip check, optional tracing, the drawing call and the matching trace end.
 */
package app.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.alderel.AIPodcast.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MenuItemContent implements Function2 {
    // Selects which composable body invoke() renders.
    public final int variant;
    /**
     * Within the chosen variant, active picks between the two icons, descriptions or labels.
     */
    public final boolean active;

    public MenuItemContent(boolean active, int variant) {
        this.variant = variant;
        this.active = active;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // Only the low two bits matter here. A value of 2 with bit 0 clear means nothing
                // changed, so the group is skipped; a value of 3 carries the force bit and runs
                // anyway.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-217913646, changed, -1, "com.sampledev.AIPodcast.ui.playback.PlaybackTopBar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlaybackTopBar.kt:83)");
                    }
                    boolean active = this.active;
                    // When active is true the filled star and the first description are used;
                    // otherwise the outline star and the second description are used.
                    int drawable = active ? R.drawable.ic_sf_star_fill_semibold : R.drawable.ic_sf_star_semibold;
                    String description = active ? "取消收藏" : "收藏本集";
                    // The icon is sized to 26 dp through the modifier, not by the painter.
                    Modifier sizeModifier = JavaComposables.sizeDp(Modifier.Companion, (float) 26);
                    JavaComposables.painterIcon(PainterResources_androidKt.painterResource(drawable, composer, 0), description, sizeModifier, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // skipToGroupEnd must run on the skip path so that the composer moves past
                    // this group's slots.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Integer) changedArg).intValue();
                boolean active2 = this.active;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1594848669, changed2, -1, "com.sampledev.AIPodcast.ui.profile.OfflineDownloadTaskRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OfflineDownloadsScreen.kt:313)");
                    }
                    ImageVector close = CloseKt.getClose(Icons.INSTANCE.getDefault());
                    // The description differs between the active case and the plain case, while
                    // the icon is the same default close icon in both.
                    String description2 = active2 ? "移除失败任务" : "取消下载";
                    JavaComposables.onSurfaceVariantIcon(close, description2, composer2, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerArg;
                int changed3 = ((Integer) changedArg).intValue();
                boolean active3 = this.active;
                if (composer3.shouldExecute((changed3 & 3) != 2, changed3 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1781368728, changed3, -1, "com.sampledev.AIPodcast.ui.profile.SavedEpisodeItem.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SavedFavoritesScreens.kt:915)");
                    }
                    // active switches the label between its two fixed strings.
                    JavaComposables.plainText(active3 ? "处理中..." : "移除", composer3, 0);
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
