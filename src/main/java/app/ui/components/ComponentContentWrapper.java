/*
 * Holds the arguments of one composable call in five generic fields and replays that call when
 * Compose invokes it with a composer and a changed value. Four typed constructors set caseId
 * themselves (3, 7, 2 and 4). The two untyped constructors take caseId from the caller, who must
 * then put each argument in the field that the matching branch of invoke reads. invoke casts the
 * fields back to their types, sets bit 0 on the saved flags and calls the selected composable,
 * returning Unit.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import app.playback2.EpisodeDownloadTarget;
import app.ui.FullScreenSubtitleComponents;
import app.ui.PlaybackScreenKt;
import app.ui.ShareImageComponents;
import app.ui.follow.FollowScreenKt;
import app.ui.podcast.PodcastDetailScreen;
import app.ui.podcast.TranslationContentUiState;
import app.ui.profile.SavedFavoritesScreens;

import com.alderel.AIPodcast.data.models.Podcast;
import com.alderel.AIPodcast.data.models.ProcessingTask;
import com.alderel.AIPodcast.data.models.SavedEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition callback shared by several composables; caseId selects which one is restarted.
public final class ComponentContentWrapper implements Function2 {
    
    /**
     * Picks the branch in invoke. Values 0 to 6 each name a composable; any other value, including
     * the 7 set by the SavedEpisode constructor, falls to the saved-episode item.
     */
    public final int caseId;
    /**
     * The single boolean argument in every branch, though its position in the call differs from
     * one target composable to the next.
     */
    public final boolean flag;
    /**
     * Untyped argument slot whose meaning depends on caseId, like action and subject below. Under
     * caseId 4, for example, subject is a ProcessingTask, extra a Color and action a Modifier.
     */
    public final Object extra;
    public final Object action;
    public final Object subject;
    /**
     * The $changed bits recorded from the original call. invoke ORs in 1, which is Compose's force
     * bit, before passing them on, so the restarted call runs instead of skipping.
     */
    public final int changedFlags;

    /**
     * Arguments for SubtitleExportShareDialog (caseId 3), which later receives the flag and then
     * extra, action and subject in that order.
     */
    public ComponentContentWrapper(int changedFlags, Function0 action, Function0 subject, Function1 extra, boolean flag) {
        this.caseId = 3;
        this.flag = flag;
        this.extra = extra;
        this.action = action;
        this.subject = subject;
        this.changedFlags = changedFlags;
    }

    /**
     * Saved-episode variant. caseId 7 matches no numbered case, so invoke takes the default branch
     * and calls SavedEpisodeItem(subject, flag, action, extra).
     */
    public ComponentContentWrapper(SavedEpisode subject, boolean flag, Function0 action, Function0 extra, int changedFlags) {
        this.caseId = 7;
        this.subject = subject;
        this.flag = flag;
        this.action = action;
        this.extra = extra;
        this.changedFlags = changedFlags;
    }

    /**
     * Pull-to-refresh variant (caseId 2): action is the refresh callback, subject the Modifier and
     * extra the content lambda.
     */
    public ComponentContentWrapper(boolean flag, Function0 action, Modifier subject, Function2 extra, int changedFlags) {
        this.caseId = 2;
        this.flag = flag;
        this.action = action;
        this.subject = subject;
        this.extra = extra;
        this.changedFlags = changedFlags;
    }

    /**
     * Processing-status variant (caseId 4). The Color is kept in an Object field and cast back to
     * Color in invoke.
     */
    public ComponentContentWrapper(ProcessingTask subject, boolean flag, Color extra, Modifier action, int changedFlags) {
        this.caseId = 4;
        this.subject = subject;
        this.flag = flag;
        this.extra = extra;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    /**
     * Untyped constructor: caseId comes from the caller, and nothing here checks that the stored
     * objects fit the branch it selects. A mismatch throws ClassCastException only when invoke
     * casts them.
     */
    public ComponentContentWrapper(Object subject, Object extra, Object action, boolean flag, int changedFlags, int caseId) {
        this.caseId = caseId;
        this.subject = subject;
        this.extra = extra;
        this.action = action;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    /**
     * Same as the constructor above except that action is typed as Function0 and the boolean comes
     * before it; the field assignments are the same.
     */
    public ComponentContentWrapper(Object subject, Object extra, boolean flag, Function0 action, int changedFlags, int caseId) {
        this.caseId = caseId;
        this.subject = subject;
        this.extra = extra;
        this.flag = flag;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer0 = (Composer) composer;
        ((Integer) changed).intValue();

        switch (this.caseId) {
            case 0: {
                EpisodeDownloadTarget target = (EpisodeDownloadTarget) this.subject;
                Function1 onEpisodeDownloadError = (Function1) this.extra;
                Function0 onDownloadComplete = (Function0) this.action;
                // updateChangedFlags receives the saved flags with bit 0 set; for example, saved
                // flags 6 become 7 before the call, so the restarted context menu recomposes.
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                app.ui.components.EpisodeDownloadComponents.EpisodeDownloadContextMenu(target, onEpisodeDownloadError, this.flag, onDownloadComplete, composer0, $force);
                return Unit.INSTANCE;
            }
            case 1: {
                EpisodeDownloadTarget target = (EpisodeDownloadTarget) this.subject;
                Function1 onEpisodeDownloadError = (Function1) this.extra;
                Modifier modifier = (Modifier) this.action;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Unlike the other branches, this call passes an extra literal 0 after the flags,
                // as the menu button takes one more int argument.
                app.ui.components.EpisodeDownloadComponents.EpisodeDownloadMenuButton(target, onEpisodeDownloadError, modifier, this.flag, composer0, $force, 0);
                return Unit.INSTANCE;
            }
            case 2: {
                Function0 onRefresh = (Function0) this.action;
                Modifier modifier = (Modifier) this.subject;
                Function2 content = (Function2) this.extra;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                FollowScreenKt.FollowPullToRefreshContainer(this.flag, onRefresh, modifier, content, composer0, $force);
                return Unit.INSTANCE;
            }
            case 3: {
                Function1 field1Function1 = (Function1) this.extra;
                Function0 function0 = (Function0) this.action;
                Function0 function1 = (Function0) this.subject;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Argument order is flag, extra, action, subject, matching how the caseId 3
                // constructor filled those fields.
                FullScreenSubtitleComponents.SubtitleExportShareDialog(this.flag, field1Function1, function0, function1, composer0, $force);
                return Unit.INSTANCE;
            }
            case 4: {
                ProcessingTask processingTask = (ProcessingTask) this.subject;
                Color color = (Color) this.extra;
                Modifier modifier = (Modifier) this.action;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                PlaybackScreenKt.ProcessingStatusView(processingTask, this.flag, color, modifier, composer0, $force);
                return Unit.INSTANCE;
            }
            case 5: {
                String displayText = (String) this.subject;
                String value = (String) this.extra;
                Function0 onClick = (Function0) this.action;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Both displayText and value are cast to String, so subject and extra must hold
                // strings whenever caseId is 5.
                ShareImageComponents.SubtitleSelectorItem(displayText, value, this.flag, onClick, composer0, $force);
                return Unit.INSTANCE;
            }
            case 6: {
                Podcast podcast = (Podcast) this.subject;
                TranslationContentUiState translationContentUiState = (TranslationContentUiState) this.extra;
                Function0 function0 = (Function0) this.action;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Here the flag is passed fourth, after the callback and before the composer.
                PodcastDetailScreen.podcastDescriptionSheetContent(podcast, translationContentUiState, function0, this.flag, composer0, $force);
                return Unit.INSTANCE;
            }
            // Reached by caseId 7 and by any value not listed above. A wrong caseId therefore
            // lands here and throws on the SavedEpisode cast if subject holds something else.
            default: {
                SavedEpisode savedEpisode = (SavedEpisode) this.subject;
                Function0 function0 = (Function0) this.action;
                Function0 function1 = (Function0) this.extra;
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SavedFavoritesScreens.SavedEpisodeItem(savedEpisode, this.flag, function0, function1, composer0, $force);
                return Unit.INSTANCE;
            }
        }
    }
}
