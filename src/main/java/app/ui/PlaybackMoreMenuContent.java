/*
 * Builds the rows of the playback more-menu in a fixed order: collect, follow, view podcast, the
 * download controls, an optional subtitle export with a dual-language toggle, then keep-screen-on
 * and feedback. Each row's click handler is remembered in the composer's slots and rebuilt only
 * when its callback changes, or for toggles, when the current value changes. The download section
 * works out three facts from both the offline phase and the per-episode download item: whether a
 * download is running, whether it is finished, and which label to show. Those facts decide which
 * of the download, cancel and remove rows appear. Those conditional rows sit in replace groups so
 * the slot order stays stable.
 */
package app.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.FavoriteKt;
import androidx.compose.material.icons.outlined.DeleteOutlineKt;
import androidx.compose.material.icons.outlined.DescriptionKt;
import androidx.compose.material.icons.outlined.DownloadKt;
import androidx.compose.material.icons.outlined.FavoriteBorderKt;
import androidx.compose.material.icons.outlined.FeedbackKt;
import androidx.compose.material.icons.outlined.PodcastsKt;
import androidx.compose.material.icons.outlined.RepeatKt;
import androidx.compose.material.icons.outlined.StopCircleKt;
import androidx.compose.material.icons.outlined.WbSunnyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.playback2.DownloadStatus;
import app.playback2.EpisodeDownloadItem;

import com.alderel.AIPodcast.R;
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class PlaybackMoreMenuContent implements Function2 {

    /**
     * Chooses both the collect row's label and whether the filled or the outline star drawable is
     * used.
     */
    public final boolean $collected;
    public final boolean $collectEnabled;
    public final Function0 $onCollectClick;
    public final boolean $following;
    /**
     * Combined with $followDisabled: the follow row gets true as its third argument only when this
     * is true and that is false.
     */
    public final boolean $subscribable;
    public final boolean $followDisabled;
    public final Function0 $onFollowClick;
    public final boolean $detailsEnabled;
    public final Function0 $onViewClick;
    /**
     * Both this and $downloadInfo are read; when the item has a status, that status decides the
     * label before the phase does.
     */
    public final OfflineDownloadPhase $downloadPhase;
    public final EpisodeDownloadItem $downloadInfo;
    /**
     * Either this flag or a Completed phase counts as downloaded.
     */
    public final boolean $isDownloaded;
    public final Function0 $onDownloadClick;
    public final Function0 $onCancelDownloadClick;
    public final Function0 $onRemoveDownloadClick;
    /**
     * Controls the export-subtitle row and also the dual-language toggle with its divider.
     */
    public final boolean $showExportSubtitle;
    public final Function0 $onExportSubtitleClick;
    public final boolean $dualLanguageEnabled;
    public final Function1 $onDualLanguageChange;
    public final boolean $keepScreenOn;
    public final Function1 $onKeepScreenOnChange;
    public final Function0 $onFeedbackClick;
    /**
     * Shared by every DismissAction built below, so all menu click handlers hold the same
     * visibility state.
     */
    public final MutableState $visibilityState$delegate;

    public PlaybackMoreMenuContent(boolean
            collected,
            boolean collectEnabled,
            Function0 onCollectClick,
            boolean following,
            boolean subscribable,
            boolean followDisabled,
            Function0 onFollowClick,
            boolean detailsEnabled,
            Function0 onViewClick,
            OfflineDownloadPhase downloadPhase,
            EpisodeDownloadItem downloadInfo,
            boolean isDownloaded,
            Function0 onDownloadClick,
            Function0 onCancelDownloadClick,
            Function0 onRemoveDownloadClick,
            boolean showExportSubtitle,
            Function0 onExportSubtitleClick,
            boolean dualLanguageEnabled,
            Function1 onDualLanguageChange,
            boolean keepScreenOn,
            Function1 onKeepScreenOnChange,
            Function0 onFeedbackClick,
            MutableState visibilityState) {
        this.$collected = collected;
        this.$collectEnabled = collectEnabled;
        this.$onCollectClick = onCollectClick;
        this.$following = following;
        this.$subscribable = subscribable;
        this.$followDisabled = followDisabled;
        this.$onFollowClick = onFollowClick;
        this.$detailsEnabled = detailsEnabled;
        this.$onViewClick = onViewClick;
        this.$downloadPhase = downloadPhase;
        this.$downloadInfo = downloadInfo;
        this.$isDownloaded = isDownloaded;
        this.$onDownloadClick = onDownloadClick;
        this.$onCancelDownloadClick = onCancelDownloadClick;
        this.$onRemoveDownloadClick = onRemoveDownloadClick;
        this.$showExportSubtitle = showExportSubtitle;
        this.$onExportSubtitleClick = onExportSubtitleClick;
        this.$dualLanguageEnabled = dualLanguageEnabled;
        this.$onDualLanguageChange = onDualLanguageChange;
        this.$keepScreenOn = keepScreenOn;
        this.$onKeepScreenOnChange = onKeepScreenOnChange;
        this.$onFeedbackClick = onFeedbackClick;
        this.$visibilityState$delegate = visibilityState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = (Integer) obj2;
        // The first argument is false only when the low two bits equal 2, which lets the composer
        // skip this body; bit 0 is passed as well and can force the body to run.
        if (composer.shouldExecute((changedFlags & 3) != 2, changedFlags & 1)) {
            // Trace events are emitted only while a trace is running; the matching traceEventEnd
            // at the bottom makes the same check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1343210260, changedFlags, -1, "com.example.AIPodcast.ui.playback.PlaybackMoreMenu.<anonymous>.<anonymous>.<anonymous> (PlaybackMoreMenu.kt:122)");
            }
            boolean collected = this.$collected;
            String str = collected ? "管理收藏" : "收藏本集";
            ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, collected ? R.drawable.ic_sf_star_fill : R.drawable.ic_sf_star, composer, 6);
            Function0 function = this.$onCollectClick;
            boolean changed = composer.changed(function);
            // Every row uses this remember pattern: read the next slot, and store a new handler
            // when the callback changed or the slot is still empty. Slots are read in call order,
            // so rows must not be reordered or made conditional outside a replace group.
            Object rememberedValue = composer.rememberedValue();
            MutableState visibilityState = this.$visibilityState$delegate;
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                // Each row passes a different number here: feedback 1, collect 2, follow 3, view
                // 4, download 5, cancel 6, remove 7, export 8.
                rememberedValue = new DismissAction(function, visibilityState, 2);
                composer.updateRememberedValue(rememberedValue);
            }
            PlaybackMoreMenuKt.menuRow(str, vectorResource, this.$collectEnabled, null, (Function0) rememberedValue, composer, 0, 8);
            boolean following = this.$following;
            String str2 = following ? "取消关注节目" : "关注节目";
            // Following shows the filled default heart; not following shows the outlined border
            // heart.
            ImageVector favorite = following ? FavoriteKt.getFavorite(Icons.INSTANCE.getDefault()) : FavoriteBorderKt.getFavoriteBorder(Icons.Outlined.INSTANCE);
            // Example: subscribable true with followDisabled false gives true; any other pair
            // gives false.
            boolean followEnabled = this.$subscribable && !this.$followDisabled;
            function = this.$onFollowClick;
            changed = composer.changed(function);
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DismissAction(function, visibilityState, 3);
                composer.updateRememberedValue(rememberedValue);
            }
            PlaybackMoreMenuKt.menuRow(str2, favorite, followEnabled, null, (Function0) rememberedValue, composer, 0, 8);
            Icons.Outlined outlined = Icons.Outlined.INSTANCE;
            favorite = PodcastsKt.getPodcasts(outlined);
            function = this.$onViewClick;
            changed = composer.changed(function);
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DismissAction(function, visibilityState, 4);
                composer.updateRememberedValue(rememberedValue);
            }
            // The label is fixed, so only $detailsEnabled varies for this row.
            PlaybackMoreMenuKt.menuRow("查看节目", favorite, this.$detailsEnabled, null, (Function0) rememberedValue, composer, 6, 8);
            OfflineDownloadPhase offlineDownloadPhase = this.$downloadPhase;
            boolean inProgress = offlineDownloadPhase instanceof OfflineDownloadPhase.InProgress;
            EpisodeDownloadItem episodeDownloadItem = this.$downloadInfo;
            // A download counts as running for an InProgress phase, or else only when the download
            // item exists and its status is neither null nor Failed. Example: a phase that is not
            // InProgress plus an item with Failed status gives false. Then downloadEnabled below
            // is true and the cancel row is not added.
            boolean isDownloading;
            if (inProgress) {
                isDownloading = true;
            } else if (episodeDownloadItem != null) {
                DownloadStatus phase = episodeDownloadItem.phase;
                isDownloading = phase != null && phase != DownloadStatus.Failed;
            } else {
                isDownloading = false;
            }
            // Example: $isDownloaded false with a Completed phase still counts as downloaded,
            // which hides the download row and adds the remove row.
            boolean isDownloaded = this.$isDownloaded || offlineDownloadPhase instanceof OfflineDownloadPhase.Completed;
            DownloadStatus status = episodeDownloadItem != null ? episodeDownloadItem.phase : null;
            // The item's status becomes a branch index through WhenMappings.$EnumSwitchMapping$0.
            // A null status becomes -1, so the phase chooses the label instead.
            int statusIndex = status == null ? -1 : WhenMappings.$EnumSwitchMapping$0[status.ordinal()];
            // This default label is kept for branch 4, and for a Failed phase when the item has no
            // status.
            String actionText = "重新下载";
            int percent;
            if (statusIndex != -1) {
                if (statusIndex == 1) {
                    actionText = "正在准备下载…";
                } else if (statusIndex == 2) {
                    actionText = "生成中文后自动下载";
                } else if (statusIndex == 3) {
                    // Progress is a fraction that is scaled to a percent, truncated and clamped:
                    // 0.456 gives 45, 1.2 gives 120 and then 100, and a negative value gives 0.
                    percent = RangesKt.coerceIn((int) (episodeDownloadItem.progress * 100), 0, 100);
                    actionText = androidx.compose.foundation.z_2.o(percent, "下载 ", "%");
                } else if (statusIndex != 4) {
                    // Any index outside 1 to 4, such as an unmapped 0 entry, throws here, so a new
                    // status value needs both a mapping entry and a branch.
                    throw new NoWhenBranchMatchedException();
                }
            } else if (inProgress) {
                // Used only when the item has no status; the phase's own progress is clamped the
                // same way.
                percent = RangesKt.coerceIn((int) (((OfflineDownloadPhase.InProgress) offlineDownloadPhase).getProgress() * 100), 0, 100);
                actionText = androidx.compose.foundation.z_2.o(percent, "下载 ", "%");
            } else if (!(offlineDownloadPhase instanceof OfflineDownloadPhase.Failed)) {
                // Any phase that is neither InProgress nor Failed, null included, gets the plain
                // download label.
                actionText = "下载";
            }
            if (!isDownloaded) {
                // Each conditional row opens a replace group with its own key in both branches,
                // even the empty one, so the slots remembered after it line up whichever branch
                // ran.
                composer.startReplaceGroup(635435218);
                favorite = DownloadKt.getDownload(outlined);
                // While a download is running, the download row gets false as its third argument.
                boolean downloadEnabled = !isDownloading;
                function = this.$onDownloadClick;
                changed = composer.changed(function);
                rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new DismissAction(function, visibilityState, 5);
                    composer.updateRememberedValue(rememberedValue);
                }
                PlaybackMoreMenuKt.menuRow(actionText, favorite, downloadEnabled, null, (Function0) rememberedValue, composer, 0, 8);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(635654326);
                composer.endReplaceGroup();
            }
            // The download and cancel rows can appear together: an episode that is not downloaded
            // but has a running download shows the download row with the running label plus
            // cancel.
            if (isDownloading) {
                composer.startReplaceGroup(635694161);
                ImageVector stopCircle = StopCircleKt.getStopCircle(outlined);
                Function0 onCancelDownloadClick = this.$onCancelDownloadClick;
                changed = composer.changed(onCancelDownloadClick);
                rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new DismissAction(onCancelDownloadClick, visibilityState, 6);
                    composer.updateRememberedValue(rememberedValue);
                }
                PlaybackMoreMenuKt.menuRow("取消下载", stopCircle, false, null, (Function0) rememberedValue, composer, 6, 12);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(635883478);
                composer.endReplaceGroup();
            }
            // The remove row depends only on isDownloaded, so a running download for an already
            // downloaded episode shows both cancel and remove.
            if (isDownloaded) {
                composer.startReplaceGroup(635922414);
                ImageVector deleteOutline = DeleteOutlineKt.getDeleteOutline(outlined);
                Function0 onRemoveDownloadClick = this.$onRemoveDownloadClick;
                changed = composer.changed(onRemoveDownloadClick);
                rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new DismissAction(onRemoveDownloadClick, visibilityState, 7);
                    composer.updateRememberedValue(rememberedValue);
                }
                PlaybackMoreMenuKt.menuRow("移除下载", deleteOutline, false, null, (Function0) rememberedValue, composer, 6, 12);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(636114614);
                composer.endReplaceGroup();
            }
            if (this.$showExportSubtitle) {
                composer.startReplaceGroup(636168709);
                ImageVector description = DescriptionKt.getDescription(outlined);
                Function0 onExportSubtitleClick = this.$onExportSubtitleClick;
                changed = composer.changed(onExportSubtitleClick);
                rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new DismissAction(onExportSubtitleClick, visibilityState, 8);
                    composer.updateRememberedValue(rememberedValue);
                }
                PlaybackMoreMenuKt.menuRow("导出字幕", description, false, null, (Function0) rememberedValue, composer, 6, 12);
                // This divider and the dual-language toggle belong to the export branch, so
                // neither appears when $showExportSubtitle is false.
                PlaybackMoreMenuKt.menuDivider(composer, 0);
                favorite = RepeatKt.getRepeat(outlined);
                boolean dualLanguageEnabled = this.$dualLanguageEnabled;
                // Passed boxed as the fourth argument, where the plain rows pass null.
                Boolean dualLanguageChecked = dualLanguageEnabled;
                Function1 onDualLanguageChange = this.$onDualLanguageChange;
                // The current value is part of the key, so the BooleanToggleAction is rebuilt each
                // time the value flips and never holds an old boolean.
                changed = composer.changed(onDualLanguageChange) | composer.changed(dualLanguageEnabled);
                rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    // Unlike the DismissAction rows, this handler is not given the visibility
                    // state.
                    rememberedValue = new BooleanToggleAction(1, dualLanguageEnabled, onDualLanguageChange);
                    composer.updateRememberedValue(rememberedValue);
                }
                PlaybackMoreMenuKt.menuRow("双语交替播放", favorite, false, dualLanguageChecked, (Function0) rememberedValue, composer, 6, 4);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(636584822);
                composer.endReplaceGroup();
            }
            // The keep-screen-on toggle and the feedback row are always present, each after a
            // divider.
            PlaybackMoreMenuKt.menuDivider(composer, 0);
            favorite = WbSunnyKt.getWbSunny(outlined);
            boolean keepScreenOn = this.$keepScreenOn;
            Boolean keepScreenOnChecked = keepScreenOn;
            Function1 onKeepScreenOnChange = this.$onKeepScreenOnChange;
            // Keyed like the dual-language toggle: on the callback and the current value together.
            changed = composer.changed(onKeepScreenOnChange) | composer.changed(keepScreenOn);
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new BooleanToggleAction(2, keepScreenOn, onKeepScreenOnChange);
                composer.updateRememberedValue(rememberedValue);
            }
            PlaybackMoreMenuKt.menuRow("保持屏幕常亮", favorite, false, keepScreenOnChecked, (Function0) rememberedValue, composer, 6, 4);
            PlaybackMoreMenuKt.menuDivider(composer, 0);
            favorite = FeedbackKt.getFeedback(outlined);
            function = this.$onFeedbackClick;
            changed = composer.changed(function);
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                // The feedback handler is remembered like the others and uses DismissAction tag 1.
                rememberedValue = new DismissAction(function, visibilityState, 1);
                composer.updateRememberedValue(rememberedValue);
            }
            PlaybackMoreMenuKt.menuRow("反馈问题", favorite, false, null, (Function0) rememberedValue, composer, 6, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing changed and nothing forced a run, so the rows composed earlier are kept.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
