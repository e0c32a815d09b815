/*
 * Provides three small pieces of composable content for offline episode downloads; the variant
 * chosen at construction picks one in invoke. They are a delete confirmation message built from
 * the episode title, an icon for the download menu button, and an icon for a context menu entry.
 * Each branch follows the same pattern: skip when the composer reports nothing changed, otherwise
 * emit its content between optional trace markers. Whether metadata is present picks the icon in
 * the icon branches, while variant 0 reads the title from it without a null check, so that variant
 * needs non-null metadata.
 */
package app.ui.components;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteOutlineKt;
import androidx.compose.material.icons.filled.MoreVertKt;
import androidx.compose.material.icons.outlined.DownloadKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import androidx.compose.ui.Modifier;
import app.ui.profile.ProfileTexts;

import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EpisodeDownloadContent implements Function2 {
    // 0: delete confirmation text, 1: download menu button icon, other: context menu icon
    public final int variant;
    /**
     * Null selects the alternative icon in variant 1 and in the default branch.
     */
    public final OfflineEpisodeMetadata metadata;

    public EpisodeDownloadContent(OfflineEpisodeMetadata offlineEpisodeMetadata, int variant) {
        this.variant = variant;
        this.metadata = offlineEpisodeMetadata;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedFlags) {
        Composer composer = (Composer) composerObject;
        int intValue = (Integer) changedFlags;
        switch (this.variant) {
            case 0:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(365014512, intValue, -1, "com.example.AIPodcast.ui.components.rememberEpisodeDownloadAction.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:210)");
                    }
                    // Shows the delete prompt with the episode title inserted between the
                    // quotation marks; the text says the resource must be downloaded again before
                    // offline playback.
                    ProfileTexts.text("确定要删除“" + this.metadata.getEpisodeTitle() + "”的离线资源吗？删除后需重新下载才能离线播放。", composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1278521379, intValue, -1, "com.example.AIPodcast.ui.components.EpisodeDownloadMenuButton.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:325)");
                    }
                    // Metadata present gives the outlined download icon; null gives the default
                    // more-vert icon.
                    ImageVector download = this.metadata != null ? DownloadKt.getDownload(Icons.Outlined.INSTANCE) : MoreVertKt.getMoreVert(Icons.INSTANCE.getDefault());
                    long tint;
                    // Each tint branch opens its own replace group with a distinct key, so
                    // switching between null and non-null metadata replaces the group instead of
                    // reusing slots from the other branch; endReplaceGroup closes whichever group
                    // was opened.
                    if (this.metadata != null) {
                        composer.startReplaceGroup(-298390268);
                        tint = JavaComposables.primary(MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable));
                    } else {
                        composer.startReplaceGroup(-298389011);
                        tint = JavaComposables.onSurfaceVariant(MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable));
                    }
                    composer.endReplaceGroup();
                    // The Chinese string is the icon's content description, naming it as the
                    // single-episode download menu.
                    JavaComposables.icon(download, "单集下载菜单", Modifier.Companion, tint, composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2138565172, intValue, -1, "com.example.AIPodcast.ui.components.EpisodeDownloadContextMenu.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:368)");
                    }
                    // Unlike variant 1, present metadata gives the delete-outline icon and null
                    // gives the outlined download icon; this icon has no content description.
                    ProfileTexts.icon(this.metadata != null ? DeleteOutlineKt.getDeleteOutline(Icons.INSTANCE.getDefault()) : DownloadKt.getDownload(Icons.Outlined.INSTANCE), null, composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
