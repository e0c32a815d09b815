@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.playlist

import app.common.coroutines.i0
import app.compose.runtime.ComposeHelper
import app.login.columnMeasurePolicy
import app.podcast.repository.LibraryService
import app.playback2.EpisodeDownloadTarget
import app.ui.components.withMiniPlayerSafeArea
import app.ui.layout.LayoutSpacers
import app.ui.podcast.EpisodeScreenLambdas
import app.ui.podcast.EpisodesTranslationUiState
import app.ui.podcast.PodcastDetailListBuilder
import app.ui.podcast.PodcastDetailUiState
import app.ui.podcast.PodcastDetailViewModel
import app.ui.RowButtonContent
import app.ui.SubmitActionLambda
import app.ui.StateSetterAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.f
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getCurrentCompositeKeyHashCode
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode

import kotlin.jvm.functions.Function3

// Scaffold body shared by two screens: variant 0 is the playlist selector, variant 1 the podcast detail screen.
class ScreenContentLambda : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * Selects the branch in `invoke`: the selector constructor stores 0 and the detail constructor
     * stores 1. Any value other than 0 takes the detail branch.
     */
    val variant: Int
    /**
     * The fields below change meaning with `variant`. The casts in `invoke` assume the constructor
     * that set `variant` also filled them, and a mismatch fails with a ClassCastException.
     */
    val listStateOrArgs: Any?
    val stateOrCallback: Any?
    val uiStateOrScope: Any?
    val translationStateOrService: Any?
    val flag: Boolean
    /**
     * In the selector variant this holds the loading flag, and in the detail variant the view
     * model.
     */
    val viewModelOrLoading: Any?
    val stateOrSelection: State<*>
    /**
     * In the selector variant this holds the playlists, and in the detail variant the navigation
     * controller.
     */
    val controllerOrPlaylists: Any?
    val callbackOrError: Any?
    val callbackOrSubmitState: Any?
    val toggleState: MutableState<*>
    /**
     * In the selector variant this holds the saving flag, and in the detail variant the progress
     * state passed to the list builder.
     */
    val progressState: MutableState<*>

    constructor(
        listState: LazyListState,
        detailState: State<*>,
        uiState: State<*>,
        translationState: EpisodesTranslationUiState,
        flag: Boolean,
        viewModel: PodcastDetailViewModel,
        state: State<*>,
        navController: NavHostController,
        onAction: Function2<*, *, *>,
        onEvent: Function1<*, *>,
        toggleState: MutableState<*>,
        progressState: MutableState<*>
    ) {
        // Marks the detail-screen variant read by `invoke`.
        variant = 1
        listStateOrArgs = listState
        stateOrCallback = detailState
        uiStateOrScope = uiState
        translationStateOrService = translationState
        this.flag = flag
        viewModelOrLoading = viewModel
        stateOrSelection = state
        controllerOrPlaylists = navController
        callbackOrError = onAction
        callbackOrSubmitState = onEvent
        this.toggleState = toggleState
        this.progressState = progressState
    }

    constructor(
        args: PlaylistSelectorArgs?,
        flag: Boolean,
        onCancel: Function0<*>,
        scope: i0,
        libraryService: LibraryService,
        toggleState: MutableState<*>,
        isSaving: MutableState<*>,
        isLoading: MutableState<*>,
        selectedPlaylistIds: MutableState<*>,
        playlists: MutableState<*>,
        errorMessage: MutableState<*>,
        submitState: MutableState<*>
    ) {
        // Marks the playlist-selector variant read by `invoke`.
        variant = 0
        listStateOrArgs = args
        this.flag = flag
        stateOrCallback = onCancel
        uiStateOrScope = scope
        translationStateOrService = libraryService
        this.toggleState = toggleState
        // The saving flag is kept in `progressState`, the field the detail variant uses for its
        // progress state.
        this.progressState = isSaving
        viewModelOrLoading = isLoading
        stateOrSelection = selectedPlaylistIds
        controllerOrPlaylists = playlists
        callbackOrError = errorMessage
        callbackOrSubmitState = submitState
    }

    override fun invoke(p1: PaddingValues, p2: Composer, p3: Int) {
        when (variant) {
            0 -> {
                // `args` may be null, in which case the close-icon content is left out.
                val args = listStateOrArgs as PlaylistSelectorArgs?
                val onCancel = stateOrCallback as Function0<*>
                val scope = uiStateOrScope as i0
                val libraryService = translationStateOrService as LibraryService
                val isLoading = viewModelOrLoading as MutableState<*>
                val selectedPlaylistIds = stateOrSelection as MutableState<*>
                val playlists = controllerOrPlaylists as MutableState<*>
                val errorMessage = callbackOrError as MutableState<*>
                val submitState = callbackOrSubmitState as MutableState<*>
                var flags = p3
                val paddingValues = p1
                // When the caller left the two padding bits empty, the composer compares the
                // padding itself. It records 4 when the padding changed and 2 when it is the same,
                // and the skip test below reads that result.
                if ((flags and 6) == 0) {
                    flags = flags or (if (p2.changed(paddingValues)) 4 else 2)
                }
                // The body runs unless the masked flags equal exactly 18: padding reported
                // unchanged, bit 16 set and the lowest bit clear. The lowest bit is also passed
                // on, and `shouldExecute` receives it along with that result.
                if (p2.shouldExecute((flags and 19) != 18, flags and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            175543188, flags, -1,
                            "com.alderel.AIPodcast.ui.playlist.PlaylistSelectorScreen.<anonymous> (PlaylistSelectorScreen.kt:198)"
                        )
                    }
                    // The scaffold padding is applied before the 20dp side margin, so the margin
                    // sits inside the insets.
                    val bodyModifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 20.dp)

                    val bodyColumnMeasurePolicy = columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.Start,
                        p2,
                        0
                    )
                    var currentComposer: Composer = p2
                    val bodyCompositeKeyHash = getCurrentCompositeKeyHashCode(currentComposer, 0).hashCode()
                    val bodyCompositionLocalMap = currentComposer.currentCompositionLocalMap
                    val composedModifierHigh = currentComposer.materializeModifier(bodyModifier)
                    val bodyUiNodeFactory = ComposeUiNode.Constructor

                    // A node cannot be created or reused without an applier, and `invalidApplier`
                    // throws in that case.
                    if (currentComposer.applier == null) {
                        invalidApplier()
                    }
                    // On first insertion a fresh layout node is created. On later passes the node
                    // already in the slot table is reused.
                    currentComposer.startReusableNode()
                    if (currentComposer.inserting) {
                        currentComposer.createNode(bodyUiNodeFactory)
                    } else {
                        currentComposer.useNode()
                    }
                    val composerBodyNode = Updater.constructor_impl(currentComposer)
                    val composerBodyNodeKey = ComposeHelper.setNodeUpdaters(
                        ComposeUiNode.Companion,
                        composerBodyNode,
                        bodyColumnMeasurePolicy,
                        composerBodyNode,
                        bodyCompositionLocalMap
                    )

                    // The composite key hash is written only on first insertion or when the stored
                    // one differs. This avoids rewriting it on every pass.
                    if (composerBodyNode.inserting || composerBodyNode.rememberedValue() != bodyCompositeKeyHash) {
                        ComposeHelper.applyRemembered(
                            composerBodyNodeKey,
                            bodyCompositeKeyHash,
                            composerBodyNode,
                            bodyCompositeKeyHash,
                        )
                    }

                    // The modifier is applied after the measure policy and locals have been set on
                    // the node.
                    Updater.set_impl_2(composerBodyNode, composedModifierHigh, ComposeUiNode.SetModifier)

                    val columnScope = ColumnScopeInstance
                    LayoutSpacers.verticalSpacer(
                        8f,
                        Modifier,
                        currentComposer,
                        6
                    )
                    val currentPlaylistArgs = args
                    // Each branch has its own replace-group key so state kept under the close-icon
                    // content is not shared with the empty branch. The empty group still keeps the
                    // group structure the same on both paths.
                    if (currentPlaylistArgs != null) {
                        currentComposer.startReplaceGroup(-477332155)
                        CloseIconLambdas.Content(currentPlaylistArgs, currentComposer, 0)
                        currentComposer.endReplaceGroup()
                    } else {
                        currentComposer.startReplaceGroup(-477271612)
                        currentComposer.endReplaceGroup()
                    }
                    Spacer(Modifier.height(12.dp), currentComposer, 6)
                    // Remembered with no keys, so the action keeps the first `toggleState` it was
                    // given. A new holder passed on a later pass is not picked up.
                    var currentPlaylistCreateAction = currentComposer.rememberedValue()
                    if (currentPlaylistCreateAction == Composer.Empty) {
                        currentPlaylistCreateAction = StateSetterAction(toggleState, 17)
                        currentComposer.updateRememberedValue(currentPlaylistCreateAction)
                    }
                    val isSaving = progressState
                    // Creating a playlist is disabled while saving or loading, the same gate the
                    // submit button uses below.
                    OutlinedButton(
                        currentPlaylistCreateAction as () -> Unit,
                        (Modifier.fillMaxWidth()),
                        !(isSaving.value as Boolean) && !(isLoading.value as Boolean),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        LoginStep.outlinedButtonContent,
                        currentComposer,
                        805306422,
                        504
                    )
                    Spacer(Modifier.height(8.dp), currentComposer, 6)
                    // A selection of 3 ids reads "已选择 3 个列表". An empty set shows the "no playlist
                    // selected" text instead. The value must be a Set, or the cast throws.
                    val s = if ((selectedPlaylistIds.value as Set<*>).isEmpty()) {
                        "未选择播放列表"
                    } else {
                        "已选择 " + (selectedPlaylistIds.value as Set<*>).size + " 个列表"
                    }
                    Text(
                        s,
                        (null),
                        MaterialTheme.getColorScheme(currentComposer, 0).onSurfaceVariant,
                        0L,
                        (null),
                        (null),
                        (null),
                        0L,
                        (null),
                        (null), // textAlign = null，继承
                        0L,
                        0,
                        false,
                        0,
                        0,
                        (null),
                        MaterialTheme.getTypography(currentComposer, 0).bodySmall,
                        currentComposer,
                        0,
                        0,
                        65530
                    )
                    Spacer(Modifier.height(12.dp), currentComposer, 6)
                    // The order of the checks matters. Loading wins over an empty list, so the "no
                    // playlists" message only shows once loading has finished with nothing
                    // returned.
                    when {
                        isLoading.value as Boolean -> {
                            currentComposer.startReplaceGroup(-476386407)

                            // Every branch of this `when` takes weight 1 of the column. The middle
                            // area fills the height left by the header and footer, and the error
                            // text and action row stay at the bottom.
                            val loadingBoxModifier = with(columnScope) {
                                Modifier
                                    .fillMaxWidth()
                                    .weight(1.0f)
                            }
                            val loadingBoxMeasurePolicy = maybeCachedBoxMeasurePolicy(
                                Alignment.Center,
                                false
                            )
                            var loadingBoxInnerComposer: Composer = currentComposer
                            val loadingBoxCompositeKeyHash = getCurrentCompositeKeyHashCode(loadingBoxInnerComposer, 0).hashCode()
                            val loadingBoxCompositionLocalMap = loadingBoxInnerComposer.currentCompositionLocalMap
                            val loadingBoxMaterializedModifier = loadingBoxInnerComposer.materializeModifier(loadingBoxModifier)
                            val loadingBoxUiNodeFactory14 = ComposeUiNode.Constructor
                            if (loadingBoxInnerComposer.applier == null) {
                                invalidApplier()
                            }
                            loadingBoxInnerComposer.startReusableNode()
                            if (loadingBoxInnerComposer.inserting) {
                                loadingBoxInnerComposer.createNode(loadingBoxUiNodeFactory14)
                            } else {
                                loadingBoxInnerComposer.useNode()
                            }
                            // This updater belongs to the box node and is separate from the
                            // column's updater above.
                            val loadingBoxUpdater12 = Updater.constructor_impl(loadingBoxInnerComposer)
                            val loadingBoxNodeSet5 = ComposeHelper.setNodeUpdaters(
                                ComposeUiNode.Companion,
                                loadingBoxUpdater12,
                                loadingBoxMeasurePolicy,
                                loadingBoxUpdater12,
                                loadingBoxCompositionLocalMap
                            )
                            if (loadingBoxUpdater12.inserting || loadingBoxUpdater12.rememberedValue() != loadingBoxCompositeKeyHash) {
                                ComposeHelper.applyRemembered(
                                    loadingBoxNodeSet5,
                                    loadingBoxCompositeKeyHash,
                                    loadingBoxUpdater12,
                                    loadingBoxCompositeKeyHash
                                )
                            }
                            Updater.set_impl_2(
                                loadingBoxUpdater12,
                                loadingBoxMaterializedModifier,
                                ComposeUiNode.SetModifier
                            )
                            CircularProgressIndicator(
                                (null),
                                0L,
                                0.0f,
                                0L,
                                0,
                                currentComposer,
                                0,
                                31
                            )
                            // Closes the box node before its replace group. Reversing the order
                            // would leave the group ending inside the node.
                            currentComposer.endNode()
                            currentComposer.endReplaceGroup()
                        }

                        (playlists.value as List<*>).isEmpty() -> {

                            currentComposer.startReplaceGroup(-476011462)

                            val emptyBoxModifier = with(columnScope) {
                                Modifier
                                    .fillMaxWidth()
                                    .weight(1.0f)
                            }
                            val emptyBoxMeasurePolicy = maybeCachedBoxMeasurePolicy(
                                Alignment.Center,
                                false
                            )
                            var emptyBoxInnerComposer: Composer = currentComposer
                            val emptyBoxCompositeKeyHash = getCurrentCompositeKeyHashCode(emptyBoxInnerComposer, 0).hashCode()
                            val emptyBoxCompositionLocalMap = emptyBoxInnerComposer.currentCompositionLocalMap
                            val emptyBoxMaterializedModifier = emptyBoxInnerComposer.materializeModifier(emptyBoxModifier)
                            val emptyBoxUiNodeFactory14 = ComposeUiNode.Constructor
                            if (emptyBoxInnerComposer.applier == null) {
                                invalidApplier()
                            }
                            emptyBoxInnerComposer.startReusableNode()
                            if (emptyBoxInnerComposer.inserting) {
                                emptyBoxInnerComposer.createNode(emptyBoxUiNodeFactory14)
                            } else {
                                emptyBoxInnerComposer.useNode()
                            }
                            val emptyBoxUpdater12 = Updater.constructor_impl(emptyBoxInnerComposer)
                            val emptyBoxNodeSet5 = ComposeHelper.setNodeUpdaters(
                                ComposeUiNode.Companion,
                                emptyBoxUpdater12,
                                emptyBoxMeasurePolicy,
                                emptyBoxUpdater12,
                                emptyBoxCompositionLocalMap
                            )
                            if (emptyBoxUpdater12.inserting || emptyBoxUpdater12.rememberedValue() != emptyBoxCompositeKeyHash) {
                                ComposeHelper.applyRemembered(
                                    emptyBoxNodeSet5,
                                    emptyBoxCompositeKeyHash,
                                    emptyBoxUpdater12,
                                    emptyBoxCompositeKeyHash
                                )
                            }
                            Updater.set_impl_2(
                                emptyBoxUpdater12,
                                emptyBoxMaterializedModifier,
                                ComposeUiNode.SetModifier
                            )
                            val emptyBoxCenteredTextAlign = TextAlign.Center
                            Text(
                                "暂无播放列表，请先新建",
                                (null),
                                MaterialTheme.getColorScheme(currentComposer, 0).onSurfaceVariant,
                                0L,
                                (null),
                                (null),
                                (null),
                                0L,
                                (null),
                                emptyBoxCenteredTextAlign,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                (null),
                                (null),
                                currentComposer,
                                6,
                                0,
                                130554
                            )
                            // Closes the empty-state box before ending its group, in the same
                            // order as the loading branch.
                            currentComposer.endNode()
                            currentComposer.endReplaceGroup()
                        }

                        else -> {
                            // The list gets a separate group key from the loading and empty
                            // branches, so switching between them replaces its content rather than
                            // reusing theirs.
                            currentComposer.startReplaceGroup(-475453431)
                            val listModifier = with(columnScope) {
                                Modifier.fillMaxWidth().weight(1.0f)
                            }
                            // Rows are separated by 8dp, and no extra padding is added at the
                            // ends.
                            val listArrangement = Arrangement.spacedBy(8.dp)
                            // Remembered with no keys: the content is built once around these two
                            // state holders. Replacing the holders alone does not rebuild it.
                            var listContent = currentComposer.rememberedValue()
                            if (listContent == Composer.Empty) {
                                listContent = PalettePositionLambda(playlists, selectedPlaylistIds, 0)
                                currentComposer.updateRememberedValue(listContent)
                            }
                            LazyColumn(
                                listModifier,
                                null,
                                null,
                                false,
                                listArrangement,
                                null,
                                null,
                                false,
                                null,
                                listContent as (LazyListScope) -> Unit,
                                currentComposer,
                                805330944,
                                494
                            )
                            currentComposer.endReplaceGroup()
                        }
                    }
                    // The error text shows only when the message is non-null and not blank. An
                    // empty or whitespace-only message takes the empty group.
                    val nonEmptyUnlessBlank = errorMessage.value as String?
                    when {
                        nonEmptyUnlessBlank != null && !nonEmptyUnlessBlank.isBlank() -> {
                            currentComposer.startReplaceGroup(-474436848)

                            Spacer(Modifier.height(8.dp), currentComposer, 6)

                            // The value is read again here. `!!` relies on it being the same
                            // non-blank value the check above just saw within this pass.
                            val errorText = errorMessage.value as String?

                            Text(
                                errorText!!,
                                (null),
                                MaterialTheme.getColorScheme(currentComposer, 0).error,
                                0L,
                                (null),
                                (null),
                                (null),
                                0L,
                                (null),
                                (null),
                                0L,
                                0,
                                false,
                                0,
                                0,
                                (null),
                                MaterialTheme.getTypography(currentComposer, 0).bodySmall,
                                currentComposer,
                                0,
                                0,
                                65530
                            )

                            currentComposer.endReplaceGroup()
                        }

                        else -> {
                            currentComposer.startReplaceGroup(-474171612)
                            currentComposer.endReplaceGroup()
                        }
                    }
                    Spacer(Modifier.height(12.dp), currentComposer, 6)
                    // While saving, a spinner and "保存中..." replace the submit button, so it cannot
                    // be pressed again until the saving flag clears.
                    if (isSaving.value as Boolean) {
                        currentComposer.startReplaceGroup(-474071203)
                        val actionRowModifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                        val actionRowMeasurePolicy = rowMeasurePolicy(
                            Arrangement.Center,
                            Alignment.CenterVertically,
                            currentComposer,
                            54
                        )
                        var actionRowInnerComposer: Composer = currentComposer
                        val actionRowCompositeKeyHash = getCurrentCompositeKeyHashCode(actionRowInnerComposer, 0).hashCode()
                        val actionRowCompositionLocalMap = actionRowInnerComposer.currentCompositionLocalMap
                        val actionRowMaterializedModifier = actionRowInnerComposer.materializeModifier(actionRowModifier)
                        val actionRowUiNodeFactory = ComposeUiNode.Constructor

                        if (actionRowInnerComposer.applier == null) {
                            invalidApplier()
                        }
                        actionRowInnerComposer.startReusableNode()
                        if (actionRowInnerComposer.inserting) {
                            actionRowInnerComposer.createNode(actionRowUiNodeFactory)
                        } else {
                            actionRowInnerComposer.useNode()
                        }
                        val actionRowUpdater = Updater.constructor_impl(actionRowInnerComposer)
                        val actionRowNodeSet = ComposeHelper.setNodeUpdaters(
                            ComposeUiNode.Companion,
                            actionRowUpdater,
                            actionRowMeasurePolicy,
                            actionRowUpdater,
                            actionRowCompositionLocalMap
                        )
                        if (actionRowUpdater.inserting || actionRowUpdater.rememberedValue() != actionRowCompositeKeyHash) {
                            ComposeHelper.applyRemembered(
                                actionRowNodeSet,
                                actionRowCompositeKeyHash,
                                actionRowUpdater,
                                actionRowCompositeKeyHash
                            )
                        }
                        Updater.set_impl_2(
                            actionRowUpdater,
                            actionRowMaterializedModifier,
                            ComposeUiNode.SetModifier
                        )
                        val spinnerModifier = Modifier.size(20.dp)
                        CircularProgressIndicator(
                            spinnerModifier,
                            0L,
                            2.dp,
                            0L,
                            0,
                            currentComposer,
                            390,
                            26
                        )
                        Spacer(Modifier.width(12.dp), currentComposer, 6)
                        Text(
                            "保存中...",
                            (null),
                            0L,
                            0L,
                            (null),
                            (null),
                            (null),
                            0L,
                            (null),
                            (null),
                            0L,
                            0,
                            false,
                            0,
                            0,
                            (null),
                            MaterialTheme.getTypography(currentComposer, 0).bodyMedium,
                            currentComposer,
                            6,
                            0,
                            65534
                        )
                        // Closes the action row node, then its group.
                        currentComposer.endNode()
                        currentComposer.endReplaceGroup()
                    } else {
                        currentComposer.startReplaceGroup(-473440787)
                        // The submit button is enabled only when neither loading nor saving.
                        val btnEnabled = !(isLoading.value as Boolean) && !(isSaving.value as Boolean)
                        val flagValue = flag
                        // Plain `or` is used instead of `||` so every `changed` check runs on
                        // every pass. Each check reads and writes its own slot, and
                        // short-circuiting would skip some of them and shift the slots that
                        // follow. The holders of the selected ids, submit state, error and saving
                        // flag are not keys.
                        val submitChanged = currentComposer.changed(flagValue) or currentComposer.changed(onCancel) or
                            // `changedInstance` is used for `args` and `scope`, comparing them by
                            // identity. The other keys use `changed`, which compares by equality.
                            currentComposer.changedInstance(args) or currentComposer.changedInstance(scope) or
                            currentComposer.changed(libraryService)
                        var submitAction = currentComposer.rememberedValue()
                        // The action is rebuilt when a key changes, or the first time when nothing
                        // is remembered yet.
                        if (submitChanged || submitAction == Composer.Empty) {
                            submitAction = SubmitActionLambda(
                                flagValue, onCancel, args, scope, libraryService,
                                selectedPlaylistIds, submitState, errorMessage, isSaving
                            )
                            currentComposer.updateRememberedValue(submitAction)
                        }

                        Button(
                            submitAction as () -> Unit,
                            (Modifier.fillMaxWidth()),
                            btnEnabled,
                            (RoundedCornerShape(12.dp)),
                            (null),
                            (null),
                            (null),
                            (null),
                            (null),
                            rememberComposableLambda(228677458, true, RowButtonContent(flagValue, 1), currentComposer, 54),
                            currentComposer,
                            805306416,
                            496
                        )
                        currentComposer.endReplaceGroup()
                    }

                    Spacer(Modifier.height(20.dp), currentComposer, 6)
                    // Closes the body column opened above. It must come after the last child or
                    // the remaining children are attached outside the column.
                    currentComposer.endNode()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When the body is skipped, the previous content is kept by jumping to the end
                    // of the group.
                    p2.skipToGroupEnd()
                }
            }

            else -> {
                val listState = listStateOrArgs as LazyListState
                val detailState = stateOrCallback as State<*>
                val uiState = uiStateOrScope as State<*>
                val translationState = translationStateOrService as EpisodesTranslationUiState
                val viewModel = viewModelOrLoading as PodcastDetailViewModel
                val navController = controllerOrPlaylists as NavHostController
                val onAction = callbackOrError as Function2<*, *, *>
                val onEvent = callbackOrSubmitState as Function1<*, *>
                val paddingValues = p1
                val currentComposer: Composer = p2
                // Same flag handling as the selector body: with the padding bits empty, 4 is
                // recorded for changed padding and 2 for unchanged.
                val flags = if ((p3 and 6) == 0) p3 or (if (currentComposer.changed(paddingValues)) 4 else 2) else p3
                if (currentComposer.shouldExecute((flags and 19) != 18, flags and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1310793731, flags, -1,
                            "com.alderel.AIPodcast.ui.podcast.PodcastDetailScreen.<anonymous> (PodcastDetailScreen.kt:191)"
                        )
                    }
                    // The full-screen spinner appears only while loading with no podcast yet. A
                    // reload after a podcast is present falls through to the list, so the content
                    // stays visible.
                    if ((uiState.value as PodcastDetailUiState).isLoading &&
                        (uiState.value as PodcastDetailUiState).podcast == null
                    ) {
                        currentComposer.startReplaceGroup(-13276549)
                        // The loading box fills the whole screen inside the scaffold padding,
                        // without the side margin the list content gets.
                        val loadingBoxModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        currentComposer.runContent {
                            Box(loadingBoxModifier, contentAlignment = Alignment.Center) {
                                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    CircularProgressIndicator()
                                    Text("加载中...", style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                        }
                        currentComposer.endReplaceGroup()
                    } else if ((uiState.value as PodcastDetailUiState).error != null &&
                        (uiState.value as PodcastDetailUiState).podcast == null
                    ) {
                        currentComposer.startReplaceGroup(-12595572)
                        val errorBoxModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        // The retry action is rebuilt only when a different view model instance
                        // arrives. Otherwise the remembered one is reused.
                        val viewModelChanged = currentComposer.changedInstance(viewModel)
                        var retryAction = currentComposer.rememberedValue()
                        if (viewModelChanged || retryAction == Composer.Empty) {
                            retryAction = f(viewModel, 17)
                            currentComposer.updateRememberedValue(retryAction)
                        }
                        currentComposer.runContent {
                            Box(errorBoxModifier, contentAlignment = Alignment.Center) {
                                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text("加载失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                                    TextButton(onClick = { (retryAction as () -> Any?).invoke() }) { Text("重试") }
                                }
                            }
                        }
                        currentComposer.endReplaceGroup()
                    } else {
                        // The remaining case, with a podcast present or with neither loading nor
                        // an error, draws the list. `podcast` may still be null here when nothing
                        // is loading and no error is set.
                        currentComposer.startReplaceGroup(-11449192)
                        val podcast: Podcast? = (uiState.value as PodcastDetailUiState).podcast
                        val detailListModifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        val flagValue = flag
                        val stateValue = stateOrSelection
                        // Every key is checked with non-short-circuit `or` so each comparison
                        // keeps its slot on every pass. `toggleState` and `progressState` are
                        // passed to the builder but are not keys, so handing in different holders
                        // alone does not rebuild the list content.
                        val detailChanged = currentComposer.changed(detailState) or currentComposer.changed(podcast) or
                            currentComposer.changed(uiState) or currentComposer.changedInstance(translationState) or
                            currentComposer.changed(flagValue) or currentComposer.changedInstance(viewModel) or
                            currentComposer.changed(stateValue) or currentComposer.changedInstance(navController) or
                            currentComposer.changed(onAction) or currentComposer.changed(onEvent)
                        var detailListContent = currentComposer.rememberedValue()
                        // The builder is recreated when any key changes, or on the first pass.
                        // Otherwise the remembered content is reused.
                        if (detailChanged || detailListContent == Composer.Empty) {
                            // With no podcast (nothing loading, no error) the list shows an empty podcast.
                            @Suppress("UNCHECKED_CAST")
                            detailListContent = PodcastDetailListBuilder(
                                detailState as State<String?>, podcast ?: Podcast("", ""), toggleState as MutableState<Boolean>,
                                translationState, flagValue, viewModel, stateValue as State<Boolean>, navController,
                                uiState as State<PodcastDetailUiState>, progressState as MutableState<Boolean>,
                                onAction as (Podcast, PodcastEpisode) -> Unit, onEvent as (EpisodeDownloadTarget) -> Unit
                            )
                            currentComposer.updateRememberedValue(detailListContent)
                        }
                        // Passing the caller's `listState` keeps the scroll position when this
                        // content is rebuilt, since the state lives outside this lambda.
                        currentComposer.runContent {
                            // The list starts from 24dp of bottom padding and passes it through
                            // the mini player's safe area before use.
                            LazyColumn(
                                modifier = detailListModifier,
                                state = listState,
                                contentPadding = PaddingValues(bottom = 24.dp).withMiniPlayerSafeArea(),
                                content = detailListContent as (LazyListScope) -> Unit,
                            )
                        }
                        currentComposer.endReplaceGroup()
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipped passes keep the previously emitted content unchanged.
                    currentComposer.skipToGroupEnd()
                }
            }
        }
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
