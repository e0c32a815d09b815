/*
 * Draws the playback screen as two nested Compose passes chosen by switchingField: pass 0 lays
 * down a full-size black Material Surface whose content is a second instance of the class built
 * with switchingField 1, and that pass draws the real body. The body stacks a full-size gradient
 * layer, the episode content with overscroll turned off, a top toolbar, and a set of dialogs and
 * animated sheets. Each of those is shown or hidden by reading a MutableState value, so writing
 * one of those states recomposes this scope. Callbacks are cached in the composer's slot table and
 * rebuilt only when the values they capture change. Because remembered slots and the changed()
 * checks are read by position, the order of these calls and the replace groups around each
 * conditional must match on every recomposition.
 */
package app.ui

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.AnimationSpecKt
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.OverscrollConfiguration
import androidx.compose.foundation.OverscrollConfiguration_androidKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AndroidAlertDialog_androidKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.DrawModifierKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerModifierKt
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavHostController

import app.common.coroutines.TaskScope
import app.compose.runtime.ComposeHelper
import app.core.BackStackEntryHandler
import app.playback2.EpisodeActionHandler
import app.playback2.NavigationHandler
import app.playback2.PlaybackActions
import app.playback2.PlaybackCoroutine
import app.playback2.PlaybackSource
import app.playback2.PlayerActionHandler
import app.share.ShareActions
import app.ui.components.ClearStateAction
import app.ui.components.ComposeLambda
import app.ui.components.StateSetterLambda
import app.ui.compose.NavigationAction
import app.ui.compose.ScreenContentLambda3

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Composable body of the playback screen. With [switchingField] 0 it wraps the body in a
 * full-size black Surface; any other value draws the body itself.
 */
class PlaybackScreenBodyLambda(
    val navController: NavHostController,
    val isCompact: Boolean,
    val context: Context,
    val isPlaying: Boolean,
    val queue: List<*>,
    val episodeState: State<*>,
    val podcastState: State<*>,
    val downloadState: State<*>,
    val actions: PlaybackActions,
    val topEpisode: TopEpisode?,
    val playbackState: State<*>,
    val podcastId: String?,
    val onBack: Function0<*>,
    val backgroundDecor: BackgroundDecorState?,
    val coroutineScope: TaskScope,
    val canShowDialog: Boolean,
    val title: String?,
    val subtitle: String?,
    val scrollState: ScrollState,
    val onRetry: Function0<*>,
    val gradientColors: List<Color>,
    val imageUrl: String?,
    val dominantColor: MutableState<Color?>,
    val isLoading: MutableState<*>,
    val errorState: MutableState<*>,
    val episodeActions: EpisodeActionHandler,
    val downloadPhase: OfflineDownloadPhase?,
    val isFavorite: Boolean,
    val onDownload: Function0<*>,
    val historyEpisode: PlaybackHistoryEpisode?,
    val processingTask: ProcessingTask?,
    val isSubscribed: Boolean,
    val episodeTitle: String?,
    val navActions: NavigationHandler,
    val playerActions: PlayerActionHandler,
    val isExpanded: Boolean,
    val errorMessage: String?,
    val sheetState: MutableState<PlaybackHistoryPodcast?>,
    val progressState: State<PlaybackHistoryPodcast?>,
    val shareActions: ShareActions,
    val playbackSource: PlaybackSource,
    val coverUrl: String?,
    val isPaused: Boolean,
    val author: String?,
    val category: String?,
    val historyState: MutableState<PlaybackCoverPreviewState?>,
    val historyPodcast: PlaybackHistoryPodcast?,
    val offlineMetadata: OfflineEpisodeMetadata?,
    val pendingDelete: MutableState<*>,
    val onClose: Function0<*>,
    val showAlert: MutableState<Boolean>,
    val offlineMetadataState: MutableState<OfflineEpisodeMetadata?>,
    val showDeleteDialog: MutableState<Boolean>,
    val isRefreshing: MutableState<*>,
    val sleepTimer: State<*>,
    val speedIndex: MutableIntState,
    val showSpeedMenu: MutableState<Boolean>,
    val showSleepDialog: MutableState<Boolean>,
    val volumeState: MutableState<*>,
    val chapterState: MutableState<*>,
    val transcriptState: MutableState<*>,
    val bookmarkState: MutableState<*>,
    val isBuffering: MutableState<Boolean>,
    val showOptions: MutableState<Boolean>,
    val isDownloaded: Boolean,
    val isOffline: Boolean,
    val lyrics: String?,
    val hasChapters: Boolean,
    val onShare: Function0<*>,
    val onReport: Function0<*>,
    val onSeek: Function1<*, *>,
    val onVolume: Function1<*, *>,
    val showSubscribe: MutableState<Boolean>,
    val showQueue: MutableState<Boolean>,
    val rating: Int?,
    val ratingSheetState: MutableState<Boolean>,
    val colorScheme: ColorScheme,
    val switchingField: Int
) : Function2<Any?, Any?, Any?> {
    // The casts of p1 to Composer and p2 to Int, and of remembered values to function types, are
    // unchecked; they assume the caller follows the composable-lambda calling convention of
    // composer first, change flags second.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only 0 selects the Surface wrapper, and every other value falls to the body branch. For
        // example, invoke on an instance with switchingField 0 emits the Surface, which then
        // invokes the nested instance built with switchingField 1, and that instance lands in the
        // else branch.
        when (switchingField) {
            0 -> {
                val composer = p1 as Composer
                val flags = p2 as Int
                // shouldExecute reads the change flags passed in by the parent to decide whether
                // this group must run; when it says no, skipToGroupEnd below reuses the previously
                // emitted output unchanged.
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Trace start and end are emitted only while tracing is active, and every
                    // start must be matched by the traceEventEnd after the Surface call so the
                    // trace sections stay balanced.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            787364612,
                            flags,
                            -1,
                            "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous> (PlaybackScreen.kt:1052)"
                        )
                    }
                    // The Surface fills the screen with a black container and takes its content
                    // colour from the current theme's onSurface. Its content is a remembered
                    // composable lambda whose key matches the trace key of the body branch,
                    // wrapping a copy of this instance with every field passed through and
                    // switchingField set to 1.
                    SurfaceKt.`Surface-T9BRK9s`(
                        Modifier.fillMaxSize(),
                        null,
                        Color.Black,
                        MaterialTheme.colorScheme.onSurface,
                        0.0f,
                        0.0f,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            1798797663,
                            true,
                            PlaybackScreenBodyLambda(
                                switchingField = 1,
                                navController = navController,
                                isCompact = isCompact,
                                context = context,
                                isPlaying = isPlaying,
                                queue = queue,
                                episodeState = episodeState,
                                podcastState = podcastState,
                                downloadState = downloadState,
                                actions = actions,
                                topEpisode = topEpisode,
                                playbackState = playbackState,
                                podcastId = podcastId,
                                onBack = onBack,
                                backgroundDecor = backgroundDecor,
                                coroutineScope = coroutineScope,
                                canShowDialog = canShowDialog,
                                title = title,
                                subtitle = subtitle,
                                scrollState = scrollState,
                                onRetry = onRetry,
                                gradientColors = gradientColors,
                                imageUrl = imageUrl,
                                dominantColor = dominantColor,
                                isLoading = isLoading,
                                errorState = errorState,
                                episodeActions = episodeActions,
                                downloadPhase = downloadPhase,
                                isFavorite = isFavorite,
                                onDownload = onDownload,
                                historyEpisode = historyEpisode,
                                processingTask = processingTask,
                                isSubscribed = isSubscribed,
                                episodeTitle = episodeTitle,
                                navActions = navActions,
                                playerActions = playerActions,
                                isExpanded = isExpanded,
                                errorMessage = errorMessage,
                                sheetState = sheetState,
                                progressState = progressState,
                                shareActions = shareActions,
                                playbackSource = playbackSource,
                                coverUrl = coverUrl,
                                isPaused = isPaused,
                                author = author,
                                category = category,
                                historyState = historyState,
                                historyPodcast = historyPodcast,
                                offlineMetadata = offlineMetadata,
                                pendingDelete = pendingDelete,
                                onClose = onClose,
                                showAlert = showAlert,
                                offlineMetadataState = offlineMetadataState,
                                showDeleteDialog = showDeleteDialog,
                                isRefreshing = isRefreshing,
                                sleepTimer = sleepTimer,
                                speedIndex = speedIndex,
                                showSpeedMenu = showSpeedMenu,
                                showSleepDialog = showSleepDialog,
                                volumeState = volumeState,
                                chapterState = chapterState,
                                transcriptState = transcriptState,
                                bookmarkState = bookmarkState,
                                isBuffering = isBuffering,
                                showOptions = showOptions,
                                isDownloaded = isDownloaded,
                                isOffline = isOffline,
                                lyrics = lyrics,
                                hasChapters = hasChapters,
                                onShare = onShare,
                                onReport = onReport,
                                onSeek = onSeek,
                                onVolume = onVolume,
                                showSubscribe = showSubscribe,
                                showQueue = showQueue,
                                rating = rating,
                                ratingSheetState = ratingSheetState,
                                colorScheme = colorScheme
                            ),
                            composer,
                            54
                        ),
                        composer,
                        12583302,
                        114
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping must still close the group, or the composer's slot table would be
                    // left misaligned for the parent.
                    composer.skipToGroupEnd()
                }
                // Composable lambdas of this shape return Unit whether they ran or skipped.
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val flags = p2 as Int
                // The body branch uses the same skip test as the wrapper; when it skips, none of
                // the remembered callbacks or dialogs below are re-evaluated.
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            1798797663,
                            flags,
                            -1,
                            "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous>.<anonymous> (PlaybackScreen.kt:1057)"
                        )
                    }
                    // Outer full-size box
                    val modifier = Modifier.fillMaxSize()
                    // The outer Box is full size, aligned TopStart, and does not propagate minimum
                    // constraints to its children; its measure policy may come from a shared cache
                    // instead of being built anew.
                    val boxAlignment: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    // The composite key hash identifies this node's position in the composition;
                    // the Long value is folded to an Int with hashCode so it can be compared
                    // against the Int stored on the node.
                    val composeKey = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val compositionLocals: CompositionLocalMap = composer.currentCompositionLocalMap
                    // Composed modifier elements are expanded here against the current composer,
                    // so the node receives a plain modifier chain.
                    val effectiveModifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeProducer = ComposeUiNode.Constructor
                    // Node emission needs an applier; if none is attached, invalidApplier fails
                    // before any node is created.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // A fresh layout node is created only while the composer is inserting new
                    // content; on recomposition the existing node is reused through useNode.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeProducer)
                    } else {
                        composer.useNode()
                    }
                    // The updater writes properties to the node just opened; the measure policy
                    // and composition locals are passed through ComposeHelper, which returns the
                    // setter that the key-hash step below uses.
                    val nodeUpdater = Updater.`constructor-impl`(composer)
                    val setCompositeKeyHash = ComposeHelper.setNodeUpdaters(
                        ComposeUiNode.Companion, nodeUpdater, boxAlignment, nodeUpdater, compositionLocals
                    )
                    // The key hash is written when the node is new or when the stored hash differs
                    // from the current one, so an unchanged position causes no node write.
                    if (nodeUpdater.inserting || nodeUpdater.rememberedValue() != composeKey) {
                        ComposeHelper.updateCompositeKeyHash(setCompositeKeyHash, composeKey, nodeUpdater, composeKey)
                    }
                    // Updater.set writes the modifier only when the node is being inserted or the
                    // value differs from what was set last time.
                    Updater.`set-impl`(nodeUpdater, effectiveModifier, ComposeUiNode.SetModifier)
                    // Holding the BoxScope lets the top toolbar, emitted later inside this outer
                    // box, use align to sit at the top centre.
                    val boxScope: BoxScope = BoxScopeInstance
                    // Inner box, decorated by the background state when one is given
                    val backgroundMod = Modifier.fillMaxSize()
                    // When a background decor object is present, the same object receives two
                    // callbacks: one from onGloballyPositioned after layout and one from
                    // drawWithContent at draw time, each built with a different mode number.
                    val decor = backgroundDecor
                    val decoratedModifier = if (decor != null) {
                        DrawModifierKt.drawWithContent(
                            OnGloballyPositionedModifierKt.onGloballyPositioned(
                                backgroundMod,
                                PlaybackBackgroundHelper(decor, 0)
                            ),
                            PlaybackBackgroundHelper(decor, 1)
                        )
                    } else {
                        // Without a decor object the inner box keeps the plain full-size modifier
                        // and nothing extra is drawn.
                        backgroundMod
                    }
                    // The inner box repeats the outer box's node-emission steps with its own
                    // measure policy, key hash, locals and modifier, so it becomes a separate
                    // child node.
                    val decoratedAlignment: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val decoratedKey = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val decoratedCompositionLocals: CompositionLocalMap = composer.currentCompositionLocalMap
                    // The decorated modifier, including the positioning and drawing callbacks, is
                    // materialized here before it is attached to the inner node.
                    val decoratedEffectiveModifier = ComposedModifierKt.materializeModifier(composer, decoratedModifier)
                    val decoratedNodeProducer = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // Like the outer node, the inner node is created only on insert and reused
                    // otherwise; it stays open until the endNode after the episode content.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(decoratedNodeProducer)
                    } else {
                        composer.useNode()
                    }
                    val decoratedNodeUpdater = Updater.`constructor-impl`(composer)
                    val decoratedSetCompositeKeyHash = ComposeHelper.setNodeUpdaters(
                        ComposeUiNode.Companion, decoratedNodeUpdater, decoratedAlignment, decoratedNodeUpdater,
                        decoratedCompositionLocals
                    )
                    if (decoratedNodeUpdater.inserting || decoratedNodeUpdater.rememberedValue() != decoratedKey) {
                        ComposeHelper.updateCompositeKeyHash(
                            decoratedSetCompositeKeyHash, decoratedKey, decoratedNodeUpdater, decoratedKey
                        )
                    }
                    // From here until the first endNode, everything emitted becomes a child of the
                    // inner, decorated box.
                    Updater.`set-impl`(decoratedNodeUpdater, decoratedEffectiveModifier, ComposeUiNode.SetModifier)
                    val contentMod = Modifier.fillMaxSize()
                    val scrollStateRef = scrollState
                    // The graphics-layer block captures scrollState, so it is rebuilt and stored
                    // again only when a different scrollState instance is passed in; otherwise the
                    // cached block is reused.
                    val scrollChanged = composer.changed(scrollStateRef)
                    var layerBlock = composer.rememberedValue()
                    // On first composition the slot holds Composer.Empty, so the block is always
                    // built then.
                    if (scrollChanged || layerBlock == Composer.Empty) {
                        layerBlock = BackStackEntryHandler(scrollStateRef, 12)
                        composer.updateRememberedValue(layerBlock)
                    }
                    // The lambda form of graphicsLayer applies its block in the layer phase, so
                    // the captured scroll state is read there rather than in the composition body.
                    val contentModifier = GraphicsLayerModifierKt.graphicsLayer(
                        contentMod,
                        layerBlock as GraphicsLayerScope.() -> Unit
                    )
                    // The gradient layer is an empty Box drawn with a vertical gradient over
                    // gradientColors; a gradient built from colours alone needs at least two
                    // colours.
                    BoxKt.Box(
                        BackgroundKt.background(
                            contentModifier,
                            Brush.verticalGradient(gradientColors)
                        ),
                        composer,
                        0
                    )
                    // Providing null for LocalOverscrollConfiguration turns off the overscroll
                    // effect for scrollables inside the episode content.
                    val overscrollDisabled: ProvidedValue<OverscrollConfiguration?> =
                        OverscrollConfiguration_androidKt.LocalOverscrollConfiguration.provides(null)
                    // The episode content receives the shared scroll state, many of the same
                    // MutableState objects that drive the dialogs below, and the coroutine scope,
                    // so actions inside it can open those dialogs by writing to the shared states.
                    val episodeContentLambda = PlaybackEpisodeContent(
                        scrollState,
                        topEpisode,
                        imageUrl,
                        dominantColor,
                        isLoading,
                        errorState,
                        episodeActions,
                        downloadPhase,
                        isFavorite,
                        actions,
                        isPlaying,
                        isCompact,
                        onDownload,
                        historyEpisode,
                        processingTask,
                        isSubscribed,
                        episodeTitle,
                        navActions,
                        navController,
                        playerActions,
                        isExpanded,
                        errorMessage,
                        coroutineScope,
                        sheetState,
                        progressState,
                        shareActions,
                        playbackSource,
                        canShowDialog,
                        coverUrl,
                        isPaused,
                        author,
                        category,
                        historyState,
                        historyPodcast,
                        offlineMetadata,
                        context,
                        pendingDelete,
                        onClose,
                        showAlert,
                        offlineMetadataState,
                        showDeleteDialog,
                        isRefreshing,
                        sleepTimer,
                        speedIndex,
                        showSpeedMenu,
                        showSleepDialog,
                        playbackState,
                        volumeState,
                        chapterState,
                        transcriptState,
                        bookmarkState
                    )
                    // The remembered wrapper keeps one identity across recompositions while its
                    // block is replaced with the freshly built content object each pass.
                    val contentComposableLambda = ComposableLambdaKt.rememberComposableLambda(474254739, true, episodeContentLambda, composer, 54)
                    // The content runs inside the provider, so the null overscroll configuration
                    // applies only to it and not to the toolbar or dialogs.
                    CompositionLocalKt.CompositionLocalProvider(overscrollDisabled, contentComposableLambda, composer, ProvidedValue.`$stable` or 0x30)
                    // This closes the inner, decorated box; the dialogs and the toolbar that
                    // follow are emitted into the outer box.
                    composer.endNode()
                    // Reading showAlert.value subscribes this scope, so writing the state shows or
                    // hides the alert; the replace group keeps the slots of later calls at fixed
                    // positions whether the dialog is present or not.
                    if (showAlert.value) {
                        composer.startReplaceGroup(994802709)
                        // The dismiss callback is remembered with no key, so it stays bound to the
                        // showAlert instance seen the first time this branch composed.
                        var dismissRequest = composer.rememberedValue()
                        if (dismissRequest == Composer.Empty) {
                            dismissRequest = ClearStateAction(showAlert, 29)
                            composer.updateRememberedValue(dismissRequest)
                        }
                        // The confirm-button slot gets a composable built from showAlert; the
                        // dismiss-button and icon slots are left null.
                        val content = ComposableLambdaKt.rememberComposableLambda(-614415770, true, ComposeLambda(showAlert, 4), composer, 54)
                        // Title and text come from the shared PlaybackDialogSlots holder, and the
                        // colour and elevation arguments are left for the dialog to fill with its
                        // defaults.
                        AndroidAlertDialog_androidKt.`AlertDialog-Oix01E0`(
                            dismissRequest as () -> Unit, content, null, null, null,
                            PlaybackDialogSlots.showAlertTitle, PlaybackDialogSlots.showAlertText, null, 0L,
                            0L, 0L, 0L, 0.0f, null, composer, 1769526, 0, 16284
                        )
                        composer.endReplaceGroup()
                    } else {
                        // The empty group with a different key keeps the hidden case structurally
                        // distinct from the shown case.
                        composer.startReplaceGroup(995160201)
                        composer.endReplaceGroup()
                    }
                    // Reading offlineMetadataState.value subscribes this scope to it; the current
                    // value, possibly null, is handed to the removal dialog on every pass.
                    val metadataValue = offlineMetadataState.value
                    // The dismiss-style callback captures only offlineMetadataState, so it is
                    // remembered once with no key.
                    var onDeleteRequest = composer.rememberedValue()
                    if (onDeleteRequest == Composer.Empty) {
                        onDeleteRequest = StateSetterAction(offlineMetadataState, 0)
                        composer.updateRememberedValue(onDeleteRequest)
                    }
                    val initializationScope = coroutineScope
                    // The confirm callback captures the coroutine scope, so it is rebuilt whenever
                    // a different scope instance arrives; changedInstance compares by identity,
                    // not by equals.
                    val changedScope = composer.changedInstance(initializationScope)
                    var onConfirmRequest = composer.rememberedValue()
                    if (changedScope || onConfirmRequest == Composer.Empty) {
                        onConfirmRequest = androidx.compose.animation.core.DispatchLambda(
                            21,
                            initializationScope,
                            offlineMetadataState
                        )
                        composer.updateRememberedValue(onConfirmRequest)
                    }
                    // OfflineRemovalDialog is called on every pass with no surrounding group, so
                    // any decision about showing it rests on the metadata value it receives.
                    OfflineRemovalDialog(
                        metadataValue,
                        onDeleteRequest as () -> Unit,
                        onConfirmRequest as Function1<*, *>,
                        composer,
                        48
                    )
                    val sleepDialogVisible = showSleepDialog.value
                    val canShow = canShowDialog
                    // The sleep dialog needs both showSleepDialog to be true and canShowDialog;
                    // for example, true and false leave only the empty group.
                    if (sleepDialogVisible && canShow) {
                        composer.startReplaceGroup(995572005)
                        var onDismissRequest = composer.rememberedValue()
                        if (onDismissRequest == Composer.Empty) {
                            onDismissRequest = StateSetterAction(showSleepDialog, 1)
                            composer.updateRememberedValue(onDismissRequest)
                        }
                        // The dialog receives the screen's title and subtitle plus a dismiss
                        // callback tied to showSleepDialog.
                        articleMarkdownReaderDialog(
                            title,
                            subtitle,
                            onDismissRequest as () -> Unit,
                            composer,
                            384
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(995791113)
                        composer.endReplaceGroup()
                    }
                    // historyState doubles as a visibility switch: null hides the cover preview,
                    // and any value shows it with that value's image URL and title.
                    val previewState = historyState.value
                    if (previewState == null) {
                        composer.startReplaceGroup(995826731)
                        composer.endReplaceGroup()
                    } else {
                        // This group key differs from the null branch's key by one, which is
                        // enough for the composer to tell the two branches apart.
                        composer.startReplaceGroup(995826732)
                        val previewImageUrl = previewState.imageUrl
                        val previewTitle = previewState.title
                        var onDismissPreview = composer.rememberedValue()
                        if (onDismissPreview == Composer.Empty) {
                            onDismissPreview = StateSetterAction(historyState, 2)
                            composer.updateRememberedValue(onDismissPreview)
                        }
                        PlaybackCoverPreviewDialog(
                            previewImageUrl,
                            previewTitle,
                            onDismissPreview as () -> Unit,
                            composer,
                            384
                        )
                        composer.endReplaceGroup()
                    }
                    // The toolbar is aligned to the top centre of the outer box through the box
                    // scope saved earlier.
                    val boxModifier = with(boxScope) { Modifier.align(Alignment.TopCenter) }
                    val dominantColorValue = dominantColor.value
                    // The toolbar tint is the extracted dominant colour when one is present,
                    // otherwise a fixed fallback colour; reading dominantColor.value makes the
                    // tint follow later updates.
                    val tintColor = if (dominantColorValue != null) {
                        dominantColorValue
                    } else {
                        Color(4283588971L)
                    }
                    // Reading isBuffering.value here recomposes the toolbar when buffering starts
                    // or stops.
                    val isBufferingValue = isBuffering.value
                    // This callback captures scrollState and uses changed, an equality check, to
                    // decide when to rebuild.
                    val scrollChangedForToolbar = composer.changed(scrollState)
                    var onSearchRequest = composer.rememberedValue()
                    if (scrollChangedForToolbar || onSearchRequest == Composer.Empty) {
                        onSearchRequest = androidx.compose.foundation.lazy.staggeredgrid.DispatchFunction0(scrollState, 15)
                        composer.updateRememberedValue(onSearchRequest)
                    }
                    // The navigation callback is rebuilt only when a different NavHostController
                    // instance is passed in.
                    val navChanged = composer.changedInstance(navController)
                    var onFilterRequest = composer.rememberedValue()
                    if (navChanged || onFilterRequest == Composer.Empty) {
                        onFilterRequest = NavigationAction(navController, 25)
                        composer.updateRememberedValue(onFilterRequest)
                    }
                    // This callback captures only the showOptions state object, so it is built
                    // once and kept.
                    var onBackPressed = composer.rememberedValue()
                    if (onBackPressed == Composer.Empty) {
                        onBackPressed = ClearStateAction(showOptions, 24)
                        composer.updateRememberedValue(onBackPressed)
                    }
                    // The toolbar's action area is a remembered composable built from playback
                    // flags, callbacks and the shared sheet states, so actions in the toolbar can
                    // open the queue and subscribe sheets by writing those states.
                    val topBarActions: ComposableLambda = ComposableLambdaKt.rememberComposableLambda(
                        -316806244,
                        true,
                        PlaybackBodyContent(
                            isPlaying,
                            isDownloaded,
                            downloadPhase,
                            episodeActions,
                            isFavorite,
                            topEpisode,
                            onRetry,
                            isOffline,
                            lyrics,
                            hasChapters,
                            onShare,
                            onClose,
                            onReport,
                            actions,
                            onSeek,
                            onVolume,
                            historyPodcast,
                            playbackSource,
                            playerActions,
                            historyEpisode,
                            offlineMetadata,
                            context,
                            isCompact,
                            queue,
                            episodeState,
                            isBuffering,
                            offlineMetadataState,
                            showSubscribe,
                            showQueue,
                            dominantColor
                        ),
                        composer,
                        54
                    )
                    // The two literal true values and the decor object go straight to the toolbar;
                    // the same backgroundDecor instance that draws behind the content is also
                    // shared with the toolbar.
                    PlaybackToolbar.PlaybackTopBar(
                        onSearchRequest as () -> Unit,
                        tintColor,
                        isBufferingValue,
                        true,
                        true,
                        onFilterRequest as () -> Unit,
                        onRetry,
                        onBackPressed as () -> Unit,
                        boxModifier,
                        backgroundDecor,
                        topBarActions,
                        composer,
                        1086324736,
                        6
                    )
                    // This closes the outer box; the remaining dialogs, sheets and the effect sit
                    // after both layout nodes.
                    composer.endNode()
                    // The options dialog appears while showOptions is true; its three callbacks
                    // are cached separately so each is rebuilt only when its own inputs change.
                    if (showOptions.value) {
                        composer.startReplaceGroup(-297425001)
                        var onDismissOptions = composer.rememberedValue()
                        if (onDismissOptions == Composer.Empty) {
                            onDismissOptions = ClearStateAction(showOptions, 25)
                            composer.updateRememberedValue(onDismissOptions)
                        }
                        // The second callback captures both showOptions and navController, and is
                        // rebuilt on a new controller instance.
                        val navChangedForOptions = composer.changedInstance(navController)
                        var onError = composer.rememberedValue()
                        if (navChangedForOptions || onError == Composer.Empty) {
                            onError = NavigationCallback(showOptions, navController)
                            composer.updateRememberedValue(onError)
                        }
                        // The flag stored in onSubmit is a change check, not a callback; bitwise
                        // or evaluates every changed() call on every pass, which matters because
                        // each call reads its own slot and a short-circuit would skip slots and
                        // shift later positions.
                        val onSubmit = composer.changed(isCompact) or composer.changedInstance(context) or
                            composer.changed(isPlaying) or composer.changedInstance(queue)
                        var onDismiss = composer.rememberedValue()
                        if (onSubmit || onDismiss == Composer.Empty) {
                            onDismiss = DismissAndRefreshAction(
                                showOptions,
                                isCompact,
                                context,
                                isPlaying,
                                queue,
                                showSubscribe,
                                showQueue
                            )
                            composer.updateRememberedValue(onDismiss)
                        }
                        // The dialog receives the three cached callbacks in their declared order,
                        // cast back to function types.
                        FullScreenSubtitleComponents.ShareSelectionDialog(
                            onDismissOptions as () -> Unit,
                            onError as () -> Unit,
                            onDismiss as () -> Unit,
                            composer,
                            6
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-297044445)
                        composer.endReplaceGroup()
                    }
                    // The queue sheet appears while showQueue is true, and the podcast shown in it
                    // is resolved freshly each time the branch runs.
                    if (showQueue.value) {
                        composer.startReplaceGroup(-296938332)
                        // The sheet prefers the podcast in sheetState and falls back to
                        // progressState; for example, a null sheetState value with a podcast in
                        // progressState yields the progress podcast, and both null yields null.
                        val podcastData = sheetState.value ?: progressState.value
                        val showSubscribeValue = showSubscribe.value
                        var toggleSubscribe = composer.rememberedValue()
                        if (toggleSubscribe == Composer.Empty) {
                            toggleSubscribe = StateSetterLambda(showSubscribe, 5)
                            composer.updateRememberedValue(toggleSubscribe)
                        }
                        // Eleven inputs are checked here, again with non-short-circuit or so every
                        // slot is read; a change in any of them, including the resolved
                        // podcastData, rebuilds the confirm callback.
                        val onCancel = composer.changed(isCompact) or composer.changedInstance(context) or
                            composer.changed(isPlaying) or composer.changedInstance(queue) or
                            composer.changed(episodeState) or composer.changed(podcastState) or
                            composer.changed(downloadState) or composer.changedInstance(actions) or
                            composer.changed(podcastData) or composer.changedInstance(topEpisode) or
                            composer.changed(playbackState)
                        // showQueue and showSubscribe are captured by the confirm callback but are
                        // not among the checked inputs, since they are stable state holders.
                        var onConfirmQueue = composer.rememberedValue()
                        if (onCancel || onConfirmQueue == Composer.Empty) {
                            onConfirmQueue = SheetConfirmAction(
                                isCompact,
                                context,
                                isPlaying,
                                queue,
                                actions,
                                podcastData,
                                topEpisode,
                                showQueue,
                                episodeState,
                                podcastState,
                                downloadState,
                                showSubscribe,
                                playbackState
                            )
                            composer.updateRememberedValue(onConfirmQueue)
                        }
                        // The cleanup callback captures only showQueue and is built once.
                        var errorCleanupLambda = composer.rememberedValue()
                        if (errorCleanupLambda == Composer.Empty) {
                            errorCleanupLambda = ClearStateAction(showQueue, 27)
                            composer.updateRememberedValue(errorCleanupLambda)
                        }
                        // The current showSubscribe value is passed as a plain Boolean, while the
                        // toggle callback holds the state itself so the dialog can change it.
                        FullScreenSubtitleComponents.SubtitleExportShareDialog(
                            showSubscribeValue,
                            toggleSubscribe as Function1<*, *>,
                            onConfirmQueue as () -> Unit,
                            errorCleanupLambda as () -> Unit,
                            composer,
                            3120
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-294909661)
                        composer.endReplaceGroup()
                    }
                    // The speed menu slides and fades in and out over 400 ms each way, driven by
                    // showSpeedMenu.
                    val isVisible = showSpeedMenu.value
                    // tween(400) sets a 400 ms duration with the default easing; separate specs
                    // are created for entering and exiting.
                    val slideSpec: TweenSpec<IntOffset> = AnimationSpecKt.tween(400)
                    var slideProvider = composer.rememberedValue()
                    if (slideProvider == Composer.Empty) {
                        slideProvider = DispatchFunction0Slide(25)
                        composer.updateRememberedValue(slideProvider)
                    }
                    // The enter transition combines a vertical slide, whose start offset comes
                    // from the remembered provider, with a fade-in of the same duration.
                    val enterTransition: EnterTransition = EnterExitTransitionKt.slideInVertically(slideSpec, slideProvider as (Int) -> Int)
                        .plus(EnterExitTransitionKt.fadeIn(AnimationSpecKt.tween<Float>(400)))
                    val exitSpec: TweenSpec<IntOffset> = AnimationSpecKt.tween(400)
                    // The exit offset provider is built the same way but kept in its own slot, so
                    // enter and exit each read a separate remembered object.
                    var exitSlideProvider = composer.rememberedValue()
                    if (exitSlideProvider == Composer.Empty) {
                        exitSlideProvider = DispatchFunction0Slide(25)
                        composer.updateRememberedValue(exitSlideProvider)
                    }
                    val exitTransition = EnterExitTransitionKt.slideOutVertically(exitSpec, exitSlideProvider as (Int) -> Int)
                        .plus(EnterExitTransitionKt.fadeOut(AnimationSpecKt.tween<Float>(400)))
                    // AnimatedVisibility keeps the menu content composed while the exit animation
                    // runs, so the content can still be on screen briefly after showSpeedMenu
                    // becomes false.
                    AnimatedVisibilityKt.AnimatedVisibility(
                        isVisible,
                        null,
                        enterTransition,
                        exitTransition,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -479230585,
                            true,
                            PlaybackBodyVisibility(
                                queue, rating, actions, topEpisode, onDownload, navController,
                                podcastState, episodeState, downloadState, showSpeedMenu
                            ),
                            composer,
                            54
                        ),
                        composer,
                        196608,
                        18
                    )
                    // The rating sheet repeats the speed menu's 400 ms slide and fade pattern with
                    // its own specs and remembered offset providers, driven by ratingSheetState.
                    val isRatingVisible = ratingSheetState.value
                    val ratingSlideSpec: TweenSpec<IntOffset> = AnimationSpecKt.tween(400)
                    var ratingSlideProvider = composer.rememberedValue()
                    if (ratingSlideProvider == Composer.Empty) {
                        ratingSlideProvider = DispatchFunction0Slide(25)
                        composer.updateRememberedValue(ratingSlideProvider)
                    }
                    val ratingEnterTransition: EnterTransition = EnterExitTransitionKt.slideInVertically(ratingSlideSpec, ratingSlideProvider as (Int) -> Int)
                        .plus(EnterExitTransitionKt.fadeIn(AnimationSpecKt.tween<Float>(400)))
                    val ratingExitSpec: TweenSpec<IntOffset> = AnimationSpecKt.tween(400)
                    var ratingExitSlideProvider = composer.rememberedValue()
                    if (ratingExitSlideProvider == Composer.Empty) {
                        ratingExitSlideProvider = DispatchFunction0Slide(25)
                        composer.updateRememberedValue(ratingExitSlideProvider)
                    }
                    val ratingExitTransition = EnterExitTransitionKt.slideOutVertically(ratingExitSpec, ratingExitSlideProvider as (Int) -> Int)
                        .plus(EnterExitTransitionKt.fadeOut(AnimationSpecKt.tween<Float>(400)))
                    // Its content receives the colour scheme, onBack, navController and the rating
                    // sheet state itself, so the sheet can close itself or navigate.
                    AnimatedVisibilityKt.AnimatedVisibility(
                        isRatingVisible,
                        null,
                        ratingEnterTransition,
                        ratingExitTransition,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            1040600688,
                            true,
                            ScreenContentLambda3(colorScheme, onBack, navController, ratingSheetState, 1),
                            composer,
                            54
                        ),
                        composer,
                        196608,
                        18
                    )
                    // The result state is created once, starts as null and survives
                    // recompositions; it is passed into the effect block below.
                    var effectResultState = composer.rememberedValue()
                    if (effectResultState == Composer.Empty) {
                        effectResultState = SnapshotStateKt.mutableStateOf<Any?>(null)
                        composer.updateRememberedValue(effectResultState)
                    }
                    val podcastIdKey = podcastId
                    // The effect block is rebuilt when either podcastId or onBack changes, both
                    // checked with or so both slots are always read.
                    val changedPodcastId = composer.changed(podcastIdKey) or composer.changed(onBack)
                    var podcastIdEffect = composer.rememberedValue()
                    if (changedPodcastId || podcastIdEffect == Composer.Empty) {
                        podcastIdEffect = PlaybackCoroutine(podcastIdKey, onBack, effectResultState as MutableState<*>, null, 4)
                        composer.updateRememberedValue(podcastIdEffect)
                    }
                    // LaunchedEffect restarts its coroutine only when podcastId changes,
                    // cancelling the previous run; a rebuilt block caused only by a new onBack
                    // does not restart an effect that is already running.
                    EffectsKt.LaunchedEffect(podcastIdKey, podcastIdEffect as Function2<*, *, *>, composer, 0)
                    // The delete dialog appears while showDeleteDialog is true, with the confirm
                    // composable bound to navController and the state, and the second composable
                    // placed in the dismiss-button slot.
                    if (showDeleteDialog.value) {
                        composer.startReplaceGroup(-291323085)
                        var deleteDialogState = composer.rememberedValue()
                        if (deleteDialogState == Composer.Empty) {
                            deleteDialogState = ClearStateAction(showDeleteDialog, 28)
                            composer.updateRememberedValue(deleteDialogState)
                        }
                        val deleteDialogContent = ComposableLambdaKt.rememberComposableLambda(2113909300, true, PlaybackDialogContent(navController, showDeleteDialog, 0), composer, 54)
                        val deleteDialogText = ComposableLambdaKt.rememberComposableLambda(-1380126282, true, ComposeLambda(showDeleteDialog, 3), composer, 54)
                        // Compared with the first alert, this dialog fills the dismiss-button slot
                        // as well, and its title and text again come from PlaybackDialogSlots.
                        AndroidAlertDialog_androidKt.`AlertDialog-Oix01E0`(
                            deleteDialogState as () -> Unit,
                            deleteDialogContent,
                            null,
                            deleteDialogText,
                            null,
                            PlaybackDialogSlots.deleteDialogTitle,
                            PlaybackDialogSlots.deleteDialogText,
                            null,
                            0L,
                            0L,
                            0L,
                            0L,
                            0.0f,
                            null,
                            composer,
                            1772598,
                            0,
                            16276
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-290754173)
                        composer.endReplaceGroup()
                    }
                    // This closes the trace section opened at the start of the body branch, only
                    // when tracing is active.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // When the body skips, every remembered callback, dialog and effect keeps its
                    // previous state untouched.
                    composer.skipToGroupEnd()
                }
                // Both branches return Unit so the instance satisfies the Function2 contract used
                // by rememberComposableLambda.
                return Unit
            }
        }
    }
}
