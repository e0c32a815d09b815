/*
 * Supplies the content of an episode download menu button for two places in the podcast detail
 * screen. Each invoke converts the stored episode and podcast to a TopEpisode, then to a download
 * target, and passes that target with onClick to EpisodeDownloadMenuButton. The two kinds differ
 * only in the trace key and the source location they report.
 */
package app.ui.podcast;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.components.EpisodeDownloadComponents;

import com.alderel.AIPodcast.data.models.Podcast;
import com.alderel.AIPodcast.data.models.PodcastEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PodcastDetailSectionContent implements Function2 {
    // Selects which call site's trace key invoke() reports.
    public final int kind;
    public final PodcastEpisode episode;
    public final Podcast podcast;
    public final Function1 onClick;

    public PodcastDetailSectionContent(PodcastEpisode podcastEpisode, Podcast podcast, Function1 onClick, int kind) {
        this.kind = kind;
        this.episode = podcastEpisode;
        this.podcast = podcast;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                // The body runs unless the low two bits equal 2 (inputs the same, not forced).
                // Changed 2 allows skipping, while 0, 1 or 3 run the body.
                boolean shouldRun = (changed & 3) != 2;
                if (composer.shouldExecute(shouldRun, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(447848501, changed, -1, "com.example.AIPodcast.ui.podcast.PodcastDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PodcastDetailScreen.kt:319)");
                    }
                    // The conversions run on every execution and are not remembered, so a new
                    // download target is built each time this body runs.
                    EpisodeDownloadComponents.EpisodeDownloadMenuButton(EpisodeDownloadComponents.toDownloadTarget(PodcastDetailScreen.toTopEpisode(this.episode, this.podcast)), this.onClick, null, true, composer, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping leaves the previously emitted button in place.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Same body as kind 0; only the trace key and the reported source location differ.
            default:
                Composer menuComposer = (Composer) composerObj;
                int menuChanged = ((Number) changedObj).intValue();
                boolean menuShouldRun = (menuChanged & 3) != 2;
                if (menuComposer.shouldExecute(menuShouldRun, menuChanged & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1149638562, menuChanged, -1, "com.example.AIPodcast.ui.podcast.PodcastDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PodcastDetailScreen.kt:383)");
                    }
                    EpisodeDownloadComponents.EpisodeDownloadMenuButton(EpisodeDownloadComponents.toDownloadTarget(PodcastDetailScreen.toTopEpisode(this.episode, this.podcast)), this.onClick, null, true, menuComposer, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    menuComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
