package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SubtitlesKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import app.discover.ToastHandler
import app.ui.EpisodeSelection
import app.ui.ScreenLambdasC
import app.ui.StateSetterAction
import app.ui.components.BooleanStateCallback
import app.ui.components.ContentLambda
import app.ui.follow.NavigationCallbacks
import app.ui.podcast.ActionReference
import app.ui.podcast.NavigationClickAction
import app.ui.search.PodcastListScreenKt
import app.ui.search.PodcastListUiState
import app.ui.search.PodcastListViewModel

// Shared composable lambda body; caseIndex selects which screen content is rendered.
class ScreenContentLambda3(
    val capturedA: Any?,
    val capturedB: Any?,
    val capturedC: Any?,
    val stateValue: State<*>,
    val caseIndex: Int
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Renders one of several screen bodies, chosen by caseIndex. p1 is the scope or padding handed
     * in by the caller, p2 the Composer and p3 the changed-flags Int. Any caseIndex other than 0
     * to 3 falls through to the podcast list branch, and the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val onSelect = capturedA as Function1<*, *>
                val categories = capturedB as List<*>
                val selectedCategory = capturedC as String
                val showDropdown = stateValue as MutableState<*>
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // Bit 0 of changedFlags forces execution. Otherwise the body is skipped only when
                // the masked bits equal 16. For example, flags 16 skip and flags 17 run.
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-39728072, changedFlags, -1,
                                "com.example.AIPodcast.ui.curated.CuratedCategoryDropdown.<anonymous>.<anonymous> (CuratedLibraryScreen.kt:341)")
                    }
                    // The label lambda is remembered under a fixed key. When selectedCategory
                    // changes, the same lambda instance is refreshed instead of a new one being
                    // allocated.
                    val allItemLabel: ComposableLambda = ComposableLambdaKt.rememberComposableLambda(-178353560, true,
                            ContentLambda(selectedCategory, 2), composer, 54)
                    // The "all" click handler is rebuilt only when onSelect changes or the slot is
                    // still empty. On other passes the same instance is handed to
                    // DropdownMenuItem, so the item is not recomposed for a new lambda.
                    val changed = composer.changed(onSelect)
                    var onAllClick = composer.rememberedValue()
                    if (changed || onAllClick === Composer.Companion.getEmpty()) {
                        onAllClick = BooleanStateCallback(1, showDropdown, onSelect)
                        composer.updateRememberedValue(onAllClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(allItemLabel, onAllClick as () -> Unit, null, null, null,
                            false, null, null, null, composer, 6, 508)
                    // Remembered slots are positional, so each category gets its own slot in
                    // iteration order. Reordering categories shifts which slot belongs to which
                    // item. The keys checked below then force a rebuild.
                    for (item in categories) {
                        val category = item as String
                        val itemLabel: ComposableLambda = ComposableLambdaKt.rememberComposableLambda(-435071560, true,
                                androidx.compose.foundation.text.input.internal.selection.i(2, selectedCategory, category),
                                composer, 54)
                        // Both keys are checked with `or` rather than `||`, so each changed() call
                        // always runs. This keeps the composer's slot reads in step on every pass.
                        val itemChanged = composer.changed(onSelect) or composer.changed(category)
                        var onItemClick = composer.rememberedValue()
                        if (itemChanged || onItemClick === Composer.Companion.getEmpty()) {
                            onItemClick = androidx.compose.foundation.lazy.g_2(onSelect, category, showDropdown, 8)
                            composer.updateRememberedValue(onItemClick)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(itemLabel, onItemClick as () -> Unit, null, null,
                                null, false, null, null, null, composer, 6, 508)
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val colorScheme = capturedA as ColorScheme
                val action = capturedB as Function0<*>
                val navigator = capturedC as NavHostController
                val panelState = stateValue as MutableState<*>
                val scope = p1 as AnimatedVisibilityScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // Unlike the other branches, this one has no shouldExecute/skipToGroupEnd check.
                // The body runs on every invocation.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1040600688, changedFlags, -1,
                            "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous>.<anonymous>.<anonymous> (PlaybackScreen.kt:1709)")
                }
                // MaterialTheme wraps the content with the captured colorScheme, so everything
                // inside reads its colours from it. It does not use the surrounding theme.
                MaterialThemeKt.MaterialTheme(colorScheme, null, null,
                        ComposableLambdaKt.rememberComposableLambda(1894281244, true,
                                androidx.compose.foundation.lazy.staggeredgrid.b_2(action, navigator, panelState, 8),
                                composer, 54), composer, 3072, 6)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            }
            2 -> {
                val subtitleList = capturedB as List<*>
                val listState = capturedA as LazyListState
                val selection = capturedC as EpisodeSelection
                val selectedState = stateValue as MutableState<*>
                val innerPadding = p1 as PaddingValues
                val composer = p2 as Composer
                var changedFlags = p3 as Int
                // The padding bits are still unknown when bits 1 and 2 are both clear, so they are
                // filled in here. The value 2 means the padding is unchanged and 4 means it
                // changed.
                if ((changedFlags and 6) == 0) {
                    changedFlags = changedFlags or (if (!composer.changed(innerPadding)) 2 else 4)
                }
                // Example: padding unchanged gives flags 16 | 2 = 18, so 18 & 0x13 = 18 and the
                // body is skipped. Padding changed gives 16 | 4 = 20, so 20 & 0x13 = 16 and the
                // body runs. Bit 0 still forces a run.
                if (composer.shouldExecute((changedFlags and 0x13) != 18, changedFlags and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1358891031, changedFlags, -1,
                                "com.example.AIPodcast.ui.playback.SubtitleSelectorDialog.<anonymous>.<anonymous>.<anonymous> (ShareImageComponents.kt:1022)")
                    }
                    // The two branches use different replace-group keys. Switching between an
                    // empty and a non-empty list therefore discards the old content instead of
                    // reusing its slots.
                    if (subtitleList.isEmpty()) {
                        composer.startReplaceGroup(1639124359)
                        val companion = Modifier.Companion
                        val modifier = PaddingKt.padding(SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null),
                                innerPadding)
                        val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(),
                                Alignment.Companion.getCenterHorizontally(), composer, 54)
                        val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                        val localMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                        val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
                        val nodeCompanion = ComposeUiNode.Companion
                        val constructor = nodeCompanion.getConstructor()
                        // With no applier, invalidApplier throws. No node is emitted in that case.
                        if (composer.getApplier() == null) {
                            ComposablesKt.invalidApplier()
                        }
                        // When first inserting, a new layout node is created. On recomposition the
                        // existing node at this position is reused.
                        composer.startReusableNode()
                        if (composer.getInserting()) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val nodeComposer = Updater.constructor_impl(composer)
                        val setHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, nodeComposer, policy,
                                nodeComposer, localMap)
                        // The composite key hash is written only on insert or when the stored hash
                        // differs. An unchanged node skips the write.
                        if (nodeComposer.getInserting() || nodeComposer.rememberedValue() != hashCode) {
                            ComposeHelper.applyCompositeKeyHash(setHash, hashCode, nodeComposer, hashCode)
                        }
                        Updater.set_impl_2(nodeComposer, materialized, nodeCompanion.getSetModifier())
                        val instance = ColumnScopeInstance.INSTANCE
                        val subtitlesIcon: ImageVector = SubtitlesKt.getSubtitles(Icons.INSTANCE.getDefault())
                        val theme = MaterialTheme.INSTANCE
                        val stable = MaterialTheme.`$stable`
                        val iconColor = theme.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU()
                        IconKt.Icon_ww6aTOc(subtitlesIcon, null,
                                SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(50f)), iconColor,
                                composer, 432, 0)
                        // This puts a 16 dp gap between the 50 dp icon and the message text.
                        LayoutSpacers.spacer(16, companion, composer, 6)
                        val titleMedium: TextStyle = theme.getTypography(composer, stable).getTitleMedium()
                        TextKt.Text__4IGK_g("\u6682\u65e0\u53ef\u9009\u5b57\u5e55", null,
                                theme.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU(), 0L, null, null,
                                null, 0L, null, null, 0L, 0, false, 0, 0, null, titleMedium, composer, 6, 0, 65530)
                        // This closes the Column node opened above. It must pair with
                        // startReusableNode, or the node tree goes out of balance.
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1640155357)
                        val modifier = PaddingKt.padding(SizeKt.`fillMaxSize$default`(Modifier.Companion, 0.0f,
                                1, null), innerPadding)
                        // Only the vertical value is given. The default-mask bit 1 leaves
                        // horizontal at its default, so this means 10 dp at the top and bottom and
                        // none at the sides.
                        val contentPadding = PaddingKt.`PaddingValues_YgX7TsA$default`(0.0f,
                                Dp.constructor_impl(10f), 1, null)
                        // The content lambda is keyed on the list instance and on the ordinal of
                        // selection. A change to selectedState alone does not rebuild it.
                        val changed = composer.changedInstance(subtitleList) or composer.changed(selection.ordinal)
                        var content = composer.rememberedValue()
                        if (changed || content === Composer.Companion.getEmpty()) {
                            content = androidx.compose.foundation.m(subtitleList, selection, selectedState, 14)
                            composer.updateRememberedValue(content)
                        }
                        // listState is passed in from outside, so the scroll position survives
                        // recomposition of this branch.
                        LazyDslKt.LazyColumn(modifier, listState, contentPadding, false, null, null, null, false, null,
                                content as (LazyListScope) -> Unit, composer, 384, 504)
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                // The second constructor stores isGenerating in stateValue and shifts the other
                // states into capturedA to capturedC. The names here follow that mapping.
                val isGenerating = stateValue as MutableState<*>
                val isProcessing = capturedA as MutableState<*>
                val generatedBitmap = capturedB as MutableState<*>
                val buttonState = capturedC as MutableState<*>
                val innerPadding = p1 as PaddingValues
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // The padding flags work as in the subtitle branch. The value 2 means unchanged, 4
                // means changed, and 18 after masking with 0x13 means skip.
                val flags = if ((changedFlags and 6) == 0) changedFlags or (if (!composer.changed(innerPadding)) 2 else 4) else changedFlags
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1418675606, flags, -1,
                                "com.example.AIPodcast.ui.playback.ShareImagePreviewContent.<anonymous>.<anonymous> (ShareImageComponents.kt:338)")
                    }
                    val companion = Modifier.Companion
                    val modifier = PaddingKt.padding(SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null),
                            innerPadding)
                    val alignment = Alignment.Companion
                    // The outer Box fills the padded area and aligns its children to the top
                    // start. Each branch below then emits its own full-size child.
                    val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getTopStart(), false)
                    val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                    val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion = ComposeUiNode.Companion
                    val constructor = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = Updater.constructor_impl(composer)
                    val setHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, nodeComposer, policy,
                            nodeComposer, localMap)
                    if (nodeComposer.getInserting() || nodeComposer.rememberedValue() != hashCode) {
                        ComposeHelper.applyCompositeKeyHash(setHash, hashCode, nodeComposer, hashCode)
                    }
                    Updater.set_impl_2(nodeComposer, materialized, nodeCompanion.getSetModifier())
                    val instance = BoxScopeInstance.INSTANCE
                    // The progress view wins whenever either flag is true, even if a bitmap is
                    // already set. The preview and the failure view are reached only when both
                    // flags are false.
                    if (!(isGenerating.getValue() as Boolean) && !(isProcessing.getValue() as Boolean)) {
                        // A null bitmap with both flags false is treated as a failed generation.
                        // The failure message and a retry-style button are shown.
                        if ((generatedBitmap.getValue() as Bitmap?) != null) {
                            composer.startReplaceGroup(-1802818472)
                            // The preview has 16 dp horizontal and 8 dp vertical inset and centres
                            // its child.
                            val innerModifier = PaddingKt.padding_VpY3zN4(SizeKt.`fillMaxSize$default`(companion,
                                    0.0f, 1, null), Dp.constructor_impl(16f), Dp.constructor_impl(8f))
                            val innerPolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false)
                            val innerHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                            val innerLocalMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                            val innerMaterialized = ComposedModifierKt.materializeModifier(composer, innerModifier)
                            val innerConstructor = nodeCompanion.getConstructor()
                            if (composer.getApplier() == null) {
                                ComposablesKt.invalidApplier()
                            }
                            composer.startReusableNode()
                            if (composer.getInserting()) {
                                composer.createNode(innerConstructor)
                            } else {
                                composer.useNode()
                            }
                            val innerComposer = Updater.constructor_impl(composer)
                            val innerSetHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, innerComposer,
                                    innerPolicy, innerComposer, innerLocalMap)
                            if (innerComposer.getInserting() || innerComposer.rememberedValue() != innerHashCode) {
                                ComposeHelper.applyCompositeKeyHash(innerSetHash, innerHashCode, innerComposer,
                                        innerHashCode)
                            }
                            Updater.set_impl_2(innerComposer, innerMaterialized, nodeCompanion.getSetModifier())
                            // The bitmap state is read again here. The branch is entered only
                            // after the read above returned non-null.
                            val value = generatedBitmap.getValue() as Bitmap?
                            val bitmap: ImageBitmap = AndroidImageBitmap_androidKt.asImageBitmap(value!!)
                            // Fit scales the whole image into the box without cropping and keeps
                            // its aspect ratio.
                            val fit = ContentScale.Companion.getFit()
                            ImageKt.Image_5h_nEew(bitmap, "\u5206\u4eab\u56fe\u7247\u9884\u89c8",
                                    SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null), null, fit, 0.0f, null, 0,
                                    composer, 25008, 232)
                            composer.endNode()
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1801998243)
                            val innerModifier = SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null)
                            val innerPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(),
                                    alignment.getCenterHorizontally(), composer, 54)
                            val innerHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                            val innerLocalMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                            val innerMaterialized = ComposedModifierKt.materializeModifier(composer, innerModifier)
                            val innerConstructor = nodeCompanion.getConstructor()
                            if (composer.getApplier() == null) {
                                ComposablesKt.invalidApplier()
                            }
                            composer.startReusableNode()
                            if (composer.getInserting()) {
                                composer.createNode(innerConstructor)
                            } else {
                                composer.useNode()
                            }
                            val innerComposer = Updater.constructor_impl(composer)
                            val innerSetHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, innerComposer,
                                    innerPolicy, innerComposer, innerLocalMap)
                            if (innerComposer.getInserting() || innerComposer.rememberedValue() != innerHashCode) {
                                ComposeHelper.applyCompositeKeyHash(innerSetHash, innerHashCode, innerComposer,
                                        innerHashCode)
                            }
                            Updater.set_impl_2(innerComposer, innerMaterialized, nodeCompanion.getSetModifier())
                            val columnInstance = ColumnScopeInstance.INSTANCE
                            TextKt.Text__4IGK_g("\u56fe\u7247\u751f\u6210\u5931\u8d25", null,
                                    Color.Companion.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, null, composer, 390, 0, 131066)
                            SpacerKt.Spacer(SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(12f)), composer, 6)
                            // The click handler is rebuilt only when the buttonState instance
                            // changes. Otherwise the remembered handler is reused.
                            val changed = composer.changed(buttonState)
                            var onClick = composer.rememberedValue()
                            if (changed || onClick === Composer.Companion.getEmpty()) {
                                onClick = StateSetterAction(buttonState, 15)
                                composer.updateRememberedValue(onClick)
                            }
                            ButtonKt.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                                    ScreenLambdasC.textButtonContent, composer, 805306368, 510)
                            composer.endNode()
                            composer.endReplaceGroup()
                        }
                    } else {
                        composer.startReplaceGroup(-1803404217)
                        val innerModifier = SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null)
                        val innerPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(),
                                alignment.getCenterHorizontally(), composer, 54)
                        val innerHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                        val innerLocalMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                        val innerMaterialized = ComposedModifierKt.materializeModifier(composer, innerModifier)
                        val innerConstructor = nodeCompanion.getConstructor()
                        if (composer.getApplier() == null) {
                            ComposablesKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.getInserting()) {
                            composer.createNode(innerConstructor)
                        } else {
                            composer.useNode()
                        }
                        val innerComposer = Updater.constructor_impl(composer)
                        val innerSetHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, innerComposer,
                                innerPolicy, innerComposer, innerLocalMap)
                        if (innerComposer.getInserting() || innerComposer.rememberedValue() != innerHashCode) {
                            ComposeHelper.applyCompositeKeyHash(innerSetHash, innerHashCode, innerComposer,
                                    innerHashCode)
                        }
                        Updater.set_impl_2(innerComposer, innerMaterialized, nodeCompanion.getSetModifier())
                        val columnInstance = ColumnScopeInstance.INSTANCE
                        val colors = Color.Companion
                        // The spinner and text are white. This branch takes no colours from the
                        // theme.
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, colors.getWhite_0d7_KjU(),
                                0.0f, 0L, 0, composer, 48, 29)
                        SpacerKt.Spacer(SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(16f)), composer, 6)
                        TextKt.Text__4IGK_g("\u6b63\u5728\u751f\u6210\u5206\u4eab\u56fe\u7247...", null,
                                colors.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, 0, null, null, composer, 390, 0, 131066)
                        composer.endNode()
                        composer.endReplaceGroup()
                    }
                    // This closes the outer Box node. Each inner branch has already closed its own
                    // child node, so the start and end calls balance.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val viewModel = capturedA as PodcastListViewModel
                val navController = capturedB as NavHostController
                val context = capturedC as Context
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // This does the same padding check as the other branches, written the other way
                // round. Here 4 means changed and 2 means unchanged.
                val flags = if ((changedFlags and 6) == 0) changedFlags or (if (composer.changed(padding)) 4 else 2) else changedFlags
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1285461095, flags, -1,
                                "com.example.AIPodcast.ui.search.PodcastListScreen.<anonymous> (PodcastListScreen.kt:88)")
                    }
                    // The padding is applied before the background, so the surface colour fills
                    // only the area inside the padding.
                    val modifier = BackgroundKt.`background_bw27NRU$default`(PaddingKt.padding(SizeKt.`fillMaxSize$default`(Modifier.Companion,
                            0.0f, 1, null), padding),
                            MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.`$stable`)
                                    .getSurface_0d7_KjU(), null, 2, null)
                    val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(),
                            Alignment.Companion.getStart(), composer, 0)
                    val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                    val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion = ComposeUiNode.Companion
                    val constructor = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = Updater.constructor_impl(composer)
                    val setHash = ComposeHelper.setPolicyAndLocals(nodeCompanion, nodeComposer, policy, nodeComposer,
                            localMap)
                    if (nodeComposer.getInserting() || nodeComposer.rememberedValue() != hashCode) {
                        ComposeHelper.applyCompositeKeyHash(setHash, hashCode, nodeComposer, hashCode)
                    }
                    Updater.set_impl_2(nodeComposer, materialized, nodeCompanion.getSetModifier())
                    val instance = ColumnScopeInstance.INSTANCE
                    // The checks run in a fixed order: loading first, then error, then an empty
                    // list, then content. A state that is loading and also carries an error shows
                    // only the loading view.
                    if ((stateValue.getValue() as PodcastListUiState).isLoading) {
                        composer.startReplaceGroup(-1616962849)
                        PodcastListScreenKt.LoadingContent(composer, 0)
                        composer.endReplaceGroup()
                    } else if ((stateValue.getValue() as PodcastListUiState).error != null) {
                        composer.startReplaceGroup(-1616961033)
                        // The retry action is keyed on the view-model instance. A new view model
                        // gets a new action, and the same one keeps the remembered action.
                        val changed = composer.changedInstance(viewModel)
                        var onRetry = composer.rememberedValue()
                        if (changed || onRetry === Composer.Companion.getEmpty()) {
                            onRetry = ActionReference(viewModel, 8)
                            composer.updateRememberedValue(onRetry)
                        }
                        PodcastListScreenKt.ErrorContent(onRetry as () -> Unit, composer, 0)
                        composer.endReplaceGroup()
                    } else if ((stateValue.getValue() as PodcastListUiState).podcasts.isEmpty()) {
                        composer.startReplaceGroup(-1616958320)
                        PodcastListScreenKt.EmptyContent((stateValue.getValue() as PodcastListUiState).title, composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1616955691)
                        // Each field reads the state value again. All reads happen in the same
                        // composition pass.
                        val podcasts = (stateValue.getValue() as PodcastListUiState).podcasts
                        val isLoadingMore = (stateValue.getValue() as PodcastListUiState).isLoadingMore
                        val hasMoreData = (stateValue.getValue() as PodcastListUiState).hasMoreData
                        val viewModelChanged = composer.changedInstance(viewModel)
                        var loadMore = composer.rememberedValue()
                        if (viewModelChanged || loadMore === Composer.Companion.getEmpty()) {
                            loadMore = ActionReference(viewModel, 9)
                            composer.updateRememberedValue(loadMore)
                        }
                        val onLoadMore = loadMore as () -> Unit
                        // The click and navigate actions each check navController separately. Each
                        // remembered slot needs its own key check, even though both use the same
                        // key.
                        val navChanged = composer.changedInstance(navController)
                        var podcastClick = composer.rememberedValue()
                        if (navChanged || podcastClick === Composer.Companion.getEmpty()) {
                            podcastClick = NavigationCallbacks(navController, 4)
                            composer.updateRememberedValue(podcastClick)
                        }
                        val onPodcastClick = podcastClick as Function1<*, *>
                        val navChanged2 = composer.changedInstance(navController)
                        var navigate = composer.rememberedValue()
                        if (navChanged2 || navigate === Composer.Companion.getEmpty()) {
                            navigate = NavigationClickAction(navController, 21)
                            composer.updateRememberedValue(navigate)
                        }
                        val onNavigate = navigate as () -> Unit
                        // The two context actions sit in separate slots keyed on the same context
                        // instance. Both are rebuilt together when the context changes.
                        val contextChanged = composer.changedInstance(context)
                        var contextAction = composer.rememberedValue()
                        if (contextChanged || contextAction === Composer.Companion.getEmpty()) {
                            contextAction = ToastHandler(context, 9)
                            composer.updateRememberedValue(contextAction)
                        }
                        val onContextAction = contextAction as Function1<*, *>
                        val contextChanged2 = composer.changedInstance(context)
                        var secondaryContextAction = composer.rememberedValue()
                        if (contextChanged2 || secondaryContextAction === Composer.Companion.getEmpty()) {
                            secondaryContextAction = ToastHandler(context, 10)
                            composer.updateRememberedValue(secondaryContextAction)
                        }
                        PodcastListScreenKt.PodcastListContent(podcasts, isLoadingMore, hasMoreData, onLoadMore,
                                onPodcastClick, onNavigate, onContextAction,
                                secondaryContextAction as Function1<*, *>, composer, 0)
                        composer.endReplaceGroup()
                    }
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }

    /**
     * This constructor swaps the first two arguments, so listState ends up in capturedA and
     * subtitleList in capturedB. It also selects case 2.
     */
    constructor(subtitleList: List<*>, listState: LazyListState, selection: EpisodeSelection, selectedState: MutableState<*>) : this(listState, subtitleList, selection, selectedState, 2)

    /**
     * This constructor stores isGenerating as stateValue and isProcessing, generatedBitmap and
     * buttonState as capturedA to capturedC. It also selects case 3.
     */
    constructor(isGenerating: MutableState<*>, isProcessing: MutableState<*>, generatedBitmap: MutableState<*>, buttonState: MutableState<*>) : this(isProcessing, generatedBitmap, buttonState, isGenerating, 3)
}
