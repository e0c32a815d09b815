/*
 * Calls PlaybackMoreMenuKt.moreMenu from a composable lambda. It reads the speed and chapter
 * toggles from state, checks whether the subtitle has visible text, builds or reuses five callback
 * objects, picks a tint and passes everything to the menu. Each callback is remembered in its own
 * composition slot and is rebuilt only when one of its keys changes, so stable inputs keep the
 * same instance across recompositions. The slots are read in the same fixed order on every
 * execution, which the composer relies on to match each value to its slot.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import app.playback2.AudioGenerationManager;
import app.ui.components.JavaComposables;
import app.playback2.AudioPlayerCallbacks;
import app.playback2.AudioPlayerService;
import app.playback2.EpisodeDownloadItem;
import app.playback2.PlaybackSource;

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase;
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata;
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode;
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast;
import com.alderel.AIPodcast.data.models.TopEpisode;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;
import kotlin.text.StringsKt;

/**
 * Holds thirty captured inputs from the surrounding screen. The State and MutableState fields are
 * read or handed on when invoke runs, so the menu sees their values at that moment, not at
 * construction.
 */
public final class PlaybackBodyContent implements Function2 {
    public final TopEpisode topEpisode;
    public final PlaybackHistoryEpisode historyEpisode;
    public final String subtitle;
    public final List chapters;
    public final OfflineDownloadPhase downloadPhase;
    public final EpisodeDownloadItem episodeState;
    public final OfflineEpisodeMetadata offlineMetadata;
    public final boolean isDark;
    public final boolean isChapterListShown;
    public final boolean isSubscribed;
    public final boolean hasSubtitle;
    public final boolean isLoading;
    public final boolean isSpeedMenuShown;
    public final State showSpeedState;
    public final PlaybackHistoryPodcast podcast;
    public final MutableState sleepTimerState;
    public final PlaybackSource playState;
    public final AudioPlayerService playbackController;
    public final MutableState showChaptersState;
    public final Context context;
    public final MutableState downloadState;
    public final Function0 onEpisodeClick;
    public final Function0 onBackClick;
    public final Function0 onShareClick;
    public final Function0 onMenuClick;
    public final Function1 onSeekChange;
    public final MutableState showSleepState;
    public final Function1 onSpeedChange;
    public final MutableState tintState;
    public final AudioGenerationManager chapterState;

    public PlaybackBodyContent(boolean isSpeedMenuShown, boolean isChapterListShown, OfflineDownloadPhase downloadPhase, EpisodeDownloadItem episodeState, boolean isLoading, TopEpisode topEpisode, Function0 onEpisodeClick, boolean isSubscribed, String subtitle, boolean hasSubtitle, Function0 onBackClick, Function0 onShareClick, Function0 onMenuClick, AudioPlayerService playbackController, Function1 onSeekChange, Function1 onSpeedChange, PlaybackHistoryPodcast podcast, PlaybackSource playState, AudioGenerationManager chapterState, PlaybackHistoryEpisode historyEpisode, OfflineEpisodeMetadata offlineMetadata, Context context, boolean isDark, List chapters, State showSpeedState, MutableState showChaptersState, MutableState showSleepState, MutableState sleepTimerState, MutableState downloadState, MutableState tintState) {
        this.isSpeedMenuShown = isSpeedMenuShown;
        this.isChapterListShown = isChapterListShown;
        this.downloadPhase = downloadPhase;
        this.episodeState = episodeState;
        this.isLoading = isLoading;
        this.topEpisode = topEpisode;
        this.onEpisodeClick = onEpisodeClick;
        this.isSubscribed = isSubscribed;
        this.subtitle = subtitle;
        this.hasSubtitle = hasSubtitle;
        this.onBackClick = onBackClick;
        this.onShareClick = onShareClick;
        this.onMenuClick = onMenuClick;
        this.playbackController = playbackController;
        this.onSeekChange = onSeekChange;
        this.onSpeedChange = onSpeedChange;
        this.podcast = podcast;
        this.playState = playState;
        this.chapterState = chapterState;
        this.historyEpisode = historyEpisode;
        this.offlineMetadata = offlineMetadata;
        this.context = context;
        this.isDark = isDark;
        this.chapters = chapters;
        this.showSpeedState = showSpeedState;
        this.showChaptersState = showChaptersState;
        this.showSleepState = showSleepState;
        this.sleepTimerState = sleepTimerState;
        this.downloadState = downloadState;
        this.tintState = tintState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int changed = (Integer) p2;
        // The composer may skip only when the low two bits of changed are exactly 2 (binary 10);
        // any other pattern requires execution. Bit 0 is passed as the force flag.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Tracing brackets the body only while a trace is running, and the end call near
                // the bottom must stay paired with this start.
                ComposerKt.traceEventStart(-316806244, changed, -1, "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlaybackScreen.kt:1559)");
            }
            boolean showSpeed = ((Boolean) showSpeedState.getValue()).booleanValue();
            boolean showChapters = ((Boolean) showChaptersState.getValue()).booleanValue();
            String str = subtitle;
            // True only for a non-null subtitle with at least one non-whitespace character: null,
            // "" and "  " all give false, while "Intro" gives true. The same value is passed again
            // as subtitleAvailable in a second argument position.
            boolean hasSubtitleText = (str == null || StringsKt.isBlank(str)) ? false : true;
            boolean subtitleAvailable = hasSubtitleText;
            final AudioPlayerService audioPlayerService = playbackController;
            // Keyed only on the player service's identity. An empty slot on first composition also
            // forces creation, and the new AudioPlayerCallbacks is stored back so later runs reuse
            // it.
            boolean callbacksInvalid = composer.changedInstance(audioPlayerService);
            Object callbacks = composer.rememberedValue();
            if (callbacksInvalid || callbacks == Composer.Companion.getEmpty()) {
                Object newCallbacks = new AudioPlayerCallbacks(5, audioPlayerService);
                composer.updateRememberedValue(newCallbacks);
                callbacks = newCallbacks;
            }
            Function1 onSaveAllMetadata = (Function1) callbacks;
            // The keys are combined with the non-short-circuit | so every changed call runs and
            // records its value in its slot; with || a true early key would skip the later checks
            // and leave their slots stale. playState is keyed by its ordinal, so a switch to any
            // other constant rebuilds the action.
            boolean exportInvalid = composer.changed(onSpeedChange) | composer.changedInstance(topEpisode) | composer.changed(podcast) | composer.changed(playState.ordinal()) | composer.changedInstance(chapterState) | composer.changedInstance(audioPlayerService);
            Object exportAction = composer.rememberedValue();
            if (exportInvalid || exportAction == Composer.Companion.getEmpty()) {
                Object newExportAction = new OfflineDownloadAction(onSpeedChange, topEpisode, podcast, playState, chapterState, audioPlayerService);
                composer.updateRememberedValue(newExportAction);
                exportAction = newExportAction;
            }
            Function0 onExportSubtitle = (Function0) exportAction;
            // Rebuilt when either episode object is a different instance or podcast compares
            // unequal. changedInstance checks identity, while changed checks equality.
            boolean deleteInvalid = composer.changedInstance(topEpisode) | composer.changedInstance(historyEpisode) | composer.changed(podcast);
            Object deleteAction = composer.rememberedValue();
            if (deleteInvalid || deleteAction == Composer.Companion.getEmpty()) {
                Object newDeleteAction = new PlaybackOfflineCancelAction(topEpisode, historyEpisode, podcast);
                composer.updateRememberedValue(newDeleteAction);
                deleteAction = newDeleteAction;
            }
            Function0 onDeleteOffline = (Function0) deleteAction;
            final OfflineEpisodeMetadata metadata = offlineMetadata;
            // Only metadata and context are keys. showSleepState is captured by the new action,
            // but a different state object alone does not rebuild it.
            boolean editInvalid = composer.changed(metadata) | composer.changedInstance(context);
            Object editAction = composer.rememberedValue();
            if (editInvalid || editAction == Composer.Companion.getEmpty()) {
                Object newEditAction = new OfflineRemovalAction(metadata, context, showSleepState);
                composer.updateRememberedValue(newEditAction);
                editAction = newEditAction;
            }
            Function0 onEditMetadata = (Function0) editAction;
            final Context localContext = context;
            final List list = chapters;
            final boolean dark = isDark;
            // isDark and isSpeedMenuShown are compared by value, while context and chapters are
            // compared by identity. sleepTimerState and downloadState are captured without being
            // keys.
            boolean saveInvalid = composer.changed(dark) | composer.changedInstance(localContext) | composer.changed(isSpeedMenuShown) | composer.changedInstance(list);
            Object saveAction = composer.rememberedValue();
            if (saveInvalid || saveAction == Composer.Companion.getEmpty()) {
                Object newSaveAction = new SubtitleExportOptionsRef(dark, localContext, isSpeedMenuShown, list, sleepTimerState, downloadState);
                composer.updateRememberedValue(newSaveAction);
                saveAction = newSaveAction;
            }
            Function0 onSave = (Function0) saveAction;
            Object exportSubtitles = tintState.getValue();
            // A null tint state falls back to a fixed packed ARGB constant; any other value is
            // converted by JavaComposables.colorValue, so the menu always receives a color.
            long tint = exportSubtitles != null ? JavaComposables.colorValue(exportSubtitles) : ColorKt.Color(4283588971L);
            // Arguments are positional: the eighth is the constant true, and the three trailing
            // ints are fixed flag words rather than this lambda's changed value.
            PlaybackMoreMenuKt.moreMenu(isSpeedMenuShown, showSpeed, isChapterListShown, downloadPhase, episodeState, isLoading, showChapters, true, onEpisodeClick, isSubscribed, hasSubtitleText, hasSubtitle, onBackClick, subtitleAvailable, onShareClick, onMenuClick, onSaveAllMetadata, onSeekChange, onExportSubtitle, onDeleteOffline, onEditMetadata, onSave, tint, composer, 32768, 0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When execution is not needed, the composer keeps this group's previous output and
            // none of the remembered callbacks are touched.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
