/*
 * Packs the arguments of one of five composable calls into a single Function2, so the call can be
 * replayed with a fresh Composer. Each constructor picks the target by setting kind and spreads
 * its arguments across four shared Object slots, one callback slot and one boolean. invoke
 * switches on kind, casts the slots back to the types that constructor stored, and calls the
 * matching composable with the saved change bits. The slot a value lands in differs from one
 * constructor to the next, so a constructor and its case must be edited together.
 */
package app.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.navigation.NavHostController;

import app.login.AppScaffoldKt;
import app.playback2.AudioPlayerService;
import app.playback2.EpisodeDownloadItem;
import app.playback2.PlaybackSource;
import app.ui.podcast.EpisodeTranslationContent;
import app.ui.podcast.PodcastDetailScreen;
import app.ui.search.SearchScreenKt;

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase;
import com.alderel.AIPodcast.data.models.PodcastEpisode;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeDispatcher implements Function2 {
    /**
     * Chooses the composable that invoke calls: 0 is OfflineStatusButton, 1 is PlaybackScreenBody,
     * 2 is episodeItem, 3 is SearchInputField and 4 is CompactNavItem. Only the constructors set
     * it, so no other value occurs.
     */
    public final int kind;
    /**
     * The four Object slots carry different types depending on kind; for example, third holds an
     * EpisodeDownloadItem for kind 0 but a Modifier for kind 3.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * This is not always a function: for kind 1 it holds the PlaybackSource.
     */
    public final Object callback;
    /**
     * Shared boolean argument that means isDownloading, isDarkTheme or selected, depending on
     * kind.
     */
    public final boolean flag;
    /**
     * Change bits from the original call. On every invoke the lowest bit is set and the result is
     * passed through updateChangedFlags.
     */
    public final int changedBits;

    /**
     * Kind 0 layout: phase goes in first, progressColor in second, download in third, onClick in
     * callback and onDelete in fourth.
     */
    public ComposeDispatcher(OfflineDownloadPhase phase, boolean isDownloading, Color progressColor, EpisodeDownloadItem download, Function0 onClick, Function0 onDelete, int changedBits) {
        this.kind = 0;
        this.first = phase;
        this.flag = isDownloading;
        this.second = progressColor;
        this.third = download;
        this.callback = onClick;
        this.fourth = onDelete;
        this.changedBits = changedBits;
    }

    /**
     * Kind 1 layout: source is stored in callback and onTitleMeasured in fourth, and case 1 reads
     * them back from those slots.
     */
    public ComposeDispatcher(NavHostController navController, AudioPlayerService playerService, TopEpisode episode, PlaybackSource source, boolean isDarkTheme, Function1 onTitleMeasured, int changedBits) {
        this.kind = 1;
        this.first = navController;
        this.second = playerService;
        this.third = episode;
        this.callback = source;
        this.flag = isDarkTheme;
        this.fourth = onTitleMeasured;
        this.changedBits = changedBits;
    }

    /**
     * Kind 2 layout: onToggle sits in callback, and the Function2 link handler sits in fourth.
     */
    public ComposeDispatcher(PodcastEpisode episode, String episodeDate, Function0 onToggle, EpisodeTranslationContent translationContent, boolean isDarkTheme, Function2 onLink, int changedBits) {
        this.kind = 2;
        this.first = episode;
        this.second = episodeDate;
        this.callback = onToggle;
        this.third = translationContent;
        this.flag = isDarkTheme;
        this.fourth = onLink;
        this.changedBits = changedBits;
    }

    /**
     * Kind 3 layout: the Modifier is kept in third and onSubmit in callback, so case 3 passes
     * third as the last argument before the Composer.
     */
    public ComposeDispatcher(String query, Function1 onQueryChange, Function0 onSubmit, Function0 onClear, boolean isDarkTheme, Modifier modifier, int changedBits) {
        this.kind = 3;
        this.first = query;
        this.second = onQueryChange;
        this.callback = onSubmit;
        this.fourth = onClear;
        this.flag = isDarkTheme;
        this.third = modifier;
        this.changedBits = changedBits;
    }

    /**
     * Kind 4 layout: the selected and unselected icon ids sit in third and fourth, and onClick
     * sits in callback.
     */
    public ComposeDispatcher(RowScope rowScope, boolean selected, String label, Integer selectedIcon, Integer unselectedIcon, Function0 onClick, int changedBits) {
        this.kind = 4;
        this.first = rowScope;
        this.flag = selected;
        this.second = label;
        this.third = selectedIcon;
        this.fourth = unselectedIcon;
        this.callback = onClick;
        this.changedBits = changedBits;
    }

    /**
     * Each case casts the slots back using the layout its constructor chose. A mismatched cast
     * throws ClassCastException when invoke runs, not at construction.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0:
                Function0 function0 = (Function0)this.fourth;
                Function0 function02 = (Function0)this.callback;
                EpisodeDownloadItem episodeDownloadItem = (EpisodeDownloadItem)this.third;
                Color color = (Color)this.second;
                OfflineDownloadComponentsKt.OfflineStatusButton((OfflineDownloadPhase)this.first, this.flag, color, episodeDownloadItem, function02, function0, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                PlaybackSource playbackSource = (PlaybackSource)this.callback;
                TopEpisode topEpisode = (TopEpisode)this.third;
                AudioPlayerService audioPlayerService = (AudioPlayerService)this.second;
                NavHostController navHostController = (NavHostController)this.first;
                Function1 function1 = (Function1)this.fourth;
                ((Integer)changedFlags).intValue();
                PlaybackScreenKt.PlaybackScreenBody(navHostController, audioPlayerService, topEpisode, playbackSource, this.flag, function1, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 2:
                Function2 function2 = (Function2)this.fourth;
                EpisodeTranslationContent episodeTranslationContent = (EpisodeTranslationContent)this.third;
                Function0 function03 = (Function0)this.callback;
                String episodeDate = (String)this.second;
                PodcastEpisode podcastEpisode = (PodcastEpisode)this.first;
                PodcastDetailScreen.episodeItem(podcastEpisode, episodeDate, function03, episodeTranslationContent, this.flag, function2, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 3:
                Function0 function04 = (Function0)this.fourth;
                Function0 function05 = (Function0)this.callback;
                Function1 function12 = (Function1)this.second;
                String query = (String)this.first;
                SearchScreenKt.SearchInputField(query, function12, function05, function04, this.flag, (Modifier)this.third, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            // Reached only for kind 4, the CompactNavItem layout.
            default:
                Function0 function06 = (Function0)this.callback;
                Integer selectedIcon = (Integer)this.third;
                Integer unselectedIcon = (Integer)this.fourth;
                String label = (String)this.second;
                boolean selected = this.flag;
                RowScope rowScope = (RowScope)this.first;
                AppScaffoldKt.CompactNavItem(rowScope, selected, label, selectedIcon, unselectedIcon, function06, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
