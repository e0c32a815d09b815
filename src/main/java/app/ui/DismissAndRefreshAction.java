/*
 * Acts as a no-argument callback that writes false to the onDismiss state and then hands the
 * captured playback flags, context, chapter list and two further states to
 * PlaybackScreenKt.shouldShowTutorial, returning Unit.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissAndRefreshAction implements Function0 {
    public final boolean isPlaying;
    public final Context context;
    public final boolean isDownloaded;
    public final List chapters;
    public final MutableState onDismiss;
    public final MutableState onRefreshSubtitleService;
    public final MutableState onRefreshChapters;

    public DismissAndRefreshAction(MutableState onDismiss, boolean isPlaying, Context context, boolean isDownloaded, List chapters, MutableState onRefreshSubtitleService, MutableState onRefreshChapters) {
        this.onDismiss = onDismiss;
        this.isPlaying = isPlaying;
        this.context = context;
        this.isDownloaded = isDownloaded;
        this.chapters = chapters;
        this.onRefreshSubtitleService = onRefreshSubtitleService;
        this.onRefreshChapters = onRefreshChapters;
    }

    @Override
    public final Object invoke() {
        // The state is written before shouldShowTutorial runs, so that call and anything it
        // triggers already observe the dismissed value.
        onDismiss.setValue(Boolean.FALSE);
        PlaybackScreenKt.shouldShowTutorial(isPlaying, context, isDownloaded, chapters, onRefreshSubtitleService, onRefreshChapters);
        return Unit.INSTANCE;
    }
}
