/*
 * Dispatches many small two-argument callbacks through one class. Each b_2 instance holds three
 * captured values and an integer selector, and invoke picks a branch by that selector. The branch
 * casts the captured values and both call arguments to the types it expects and then runs.
 * Branches 0 to 3 forward to staggered grid layout, text selection or download progress code and
 * return that code's result or Unit. The other branches are composable bodies: they receive the
 * Composer and a changed mask, ask the composer whether they may skip, then emit download buttons,
 * a share dialog surface, a playback history row, a playlist picker, a translate button, a privacy
 * notice or the bottom bar. Any selector outside 0 to 10 falls into the bottom bar branch.
 */
package androidx.compose.foundation.lazy.staggeredgrid

import app.common.coroutines.i0
import app.common.coroutines.l_2
import app.common.coroutines.r1_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.g_2
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.z_2
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import app.ui.compose.ScreenContentLambda
import app.ui.components.CardMoreButton
import app.ui.components.ClearStateAction
import app.ui.components.ComposableSingletons
import app.ui.components.EpisodeDownloadCallbacks
import app.ui.components.StableAsyncImage
import kotlin.jvm.internal.Ref
import app.login.ComposeLambdas
import app.login.CompactBottomBar
import login.clipRounded
import app.playback2.EpisodeDownloadItem
import app.playback2.OfflineDownloadCoordinator
import app.playback2.ProgressUpdate
import app.playlist.playlistSelectorScreen
import app.ui.podcast.TranslationContentUiState
import app.ui.screens.LambdaDispatcher
import app.ui.DismissAction
import util.DurationFormatter

/**
 * Captures three untyped values (b, c_2, d) and a selector a; the meaning and required type of
 * each captured value depends entirely on a, and a mismatched type surfaces only as a
 * ClassCastException when invoke runs that branch.
 */
class b_2(@JvmField val b: Any?, @JvmField val c_2: Any?, @JvmField val d: Any?, @JvmField val a: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 and p2 are data arguments for selectors 0 to 3 and the Composer plus changed mask for
     * every other selector; the return value is a computed result for 0 to 2 and Unit elsewhere.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // No branch rejects a selector: negative values and values above 10 reach the else branch,
        // so a wrong selector renders the bottom bar instead of failing.
        when (this.a) {
            // Horizontal arrangement variant: forwards the padding, cell spec and arrangement with
            // the caller's Density and Constraints and returns LazyStaggeredGridDslKt.c's result
            // unchanged.
            0 -> return LazyStaggeredGridDslKt.c(this.b as PaddingValues, this.c_2 as StaggeredGridCells, this.d as Arrangement.Horizontal, p1 as Density, p2 as Constraints)
            // Same as selector 0 but with a vertical arrangement, forwarded to
            // LazyStaggeredGridDslKt.b.
            1 -> return LazyStaggeredGridDslKt.b(this.b as PaddingValues, this.c_2 as StaggeredGridCells, this.d as Arrangement.Vertical, p1 as Density, p2 as Constraints)
            // Both LongRef boxes are shared by reference, so any change made to them during one
            // invocation is still visible on the next drag event handled by this same instance.
            2 -> return TextFieldSelectionState.g(this.b as Ref.LongRef, this.c_2 as TextFieldSelectionState, this.d as Ref.LongRef, p1 as PointerInputChange, p2 as Offset)
            3 -> {
                val coordinator = this.b as OfflineDownloadCoordinator
                val key = this.c_2 as String?
                val job = this.d as r1_2
                // Progress arrives boxed as a Double; passing an Int or Float here fails the cast
                // instead of converting.
                val progress = p1 as Double
                val message = p2 as String?
                coordinator.updateState(key, job, ProgressUpdate(progress, message))
                return Unit
            }
            4 -> {
                val callbacks = this.b as EpisodeDownloadCallbacks
                val function = this.c_2 as Function1<*, *>
                val item = this.d as EpisodeDownloadItem
                val composer = p1 as Composer
                val intValue = p2 as Int

                // The first argument is true unless the low two bits of the changed mask equal 2,
                // the pattern for a caller that saw no input change; when shouldExecute returns
                // false the branch skips to its group end and the previously emitted button stays
                // as it was.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-400825141, intValue, -1, "com.example.AIPodcast.ui.components.rememberEpisodeDownloadAction.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:226)")
                    }
                    // Uses bitwise or rather than ||, so every changed/changedInstance call runs
                    // and records its key each time, keeping the composer's key slots in step
                    // across recompositions.
                    val invalid = composer.changedInstance(callbacks) or composer.changed(function) or composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    // The click handler is rebuilt only when a key changed or on first
                    // composition, when the slot still holds Composer.Empty; otherwise the same
                    // handler object is passed again so TextButton can see an unchanged argument.
                    if (invalid || onClick === Composer.Empty) {
                        onClick = g_2(callbacks, function, item, 7)
                        composer.updateRememberedValue(onClick)
                    }
                    // The button's label comes from a fixed shared composable lambda, so only
                    // onClick varies between items.
                    ButtonKt.TextButton(onClick as Function0<*>, null, false, null, null, null, null, null, null, ComposableSingletons.composableLambda4 as Function3<*, *, *>, composer, 805306368, 510)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val callbacks = this.b as EpisodeDownloadCallbacks
                val scope = this.c_2 as i0
                val metadata = this.d as OfflineEpisodeMetadata
                val composer = p1 as Composer
                val intValue = p2 as Int

                // Same skip and remember pattern as selector 4, but keyed on the callbacks, the
                // coroutine scope and the offline metadata.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-5176235, intValue, -1, "com.example.AIPodcast.ui.components.rememberEpisodeDownloadAction.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:212)")
                    }
                    // The metadata is compared with changed (equality) while callbacks and scope
                    // use changedInstance (identity), so an equal but new metadata object does not
                    // rebuild the handler.
                    val invalid = composer.changedInstance(callbacks) or composer.changedInstance(scope) or composer.changed(metadata)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // Selector 6 here belongs to g_2's own dispatch, independent of this
                        // class's selectors.
                        onClick = g_2(callbacks, scope, metadata, 6)
                        composer.updateRememberedValue(onClick)
                    }
                    ButtonKt.TextButton(onClick as Function0<*>, null, false, null, null, null, null, null, null, ComposableSingletons.composableLambda1 as Function3<*, *, *>, composer, 805306368, 510)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val function = this.b as Function0<*>
                val function1 = this.c_2 as Function0<*>
                val function2 = this.d as Function0<*>
                val composer = p1 as Composer
                val intValue = p2 as Int

                // Shell for the share selection dialog; the three callbacks are passed through
                // untouched to the surface content.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1749890095, intValue, -1, "com.example.AIPodcast.ui.playback.ShareSelectionDialog.<anonymous> (FullScreenSubtitleComponents.kt:444)")
                    }
                    // Remembered with no keys: the gradient is built once on first composition and
                    // the same Brush is reused for the lifetime of this slot.
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // A two-stop linear gradient; the zero offsets and the default mask leave
                        // start, end and tile mode at the library defaults.
                        remembered = Brush.Companion.`linearGradient_mHitzGk$default_2`(
                            Brush.Companion,
                            listOf(Color.box_impl(ColorKt.Color(4282090230L)), Color.box_impl(ColorKt.Color(4287323382L))),
                            0L,
                            0L,
                            0,
                            14,
                            null
                        )
                        composer.updateRememberedValue(remembered)
                    }
                    val brush = remembered as Brush
                    // The surface fills the width minus 24 dp on each side, is clipped to rounded
                    // corners of 28, and uses the theme's surfaceContainerHigh color; its content
                    // lambda receives the three callbacks and the remembered gradient.
                    SurfaceKt.Surface_T9BRK9s(
                        clipRounded(PaddingKt.`padding_VpY3zN4$default`(SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null), Dp.constructor_impl(24f), 0.0f, 2, null), 28f),
                        null,
                        MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getSurfaceContainerHigh_0d7_KjU(),
                        0L,
                        0.0f,
                        0.0f,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(-2082225078, true, LambdaDispatcher(2, function, function1, function2, brush), composer, 54) as Function2<*, *, *>,
                        composer,
                        12582912,
                        122
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val item = this.b as PlaybackHistoryItem
                val state = this.c_2 as MutableState<*>
                val function = this.d as Function1<*, *>
                val composer = p1 as Composer
                val intValue = p2 as Int

                // Builds one history entry as a row of artwork, a weighted text column and an
                // overflow menu box.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(145134916, intValue, -1, "com.example.AIPodcast.ui.playback.PlaybackHistoryRow.<anonymous> (PlaybackHistorySheet.kt:284)")
                    }
                    val companion = Modifier
                    // The row spans the full width and is inset 8 dp horizontally and 10 dp
                    // vertically.
                    val modifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    val horizontalPadding = Dp.constructor_impl(8f)
                    // Kept as a raw float because it is reused below as the artwork's corner
                    // value.
                    val verticalPadding = 10f
                    val modifier1 = PaddingKt.padding_VpY3zN4(modifier, horizontalPadding, Dp.constructor_impl(verticalPadding))
                    val companion1 = Alignment
                    val top = companion1.Top
                    val arrangement = Arrangement
                    // Row measure policy with top vertical alignment; the artwork, text column and
                    // menu box line up along their top edges.
                    val policy = z_2.k(12, arrangement, top, composer, 54)
                    // The composite key hash identifies this node's position in the composition
                    // and is stored on the node only when it is new or different.
                    val hashCode = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val modifier2 = ComposedModifierKt.materializeModifier(composer, modifier1)
                    val companion2 = ComposeUiNode
                    val constructor = companion2.Constructor
                    // Emitting a layout node requires a UI applier; without one the call fails
                    // immediately instead of building a broken tree.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // New nodes are created only while inserting; on recomposition the existing
                    // node is reused and only its properties are updated.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val composer1 = Updater.constructor_impl(composer)
                    val function1 = a1.c.v(companion2, composer1, policy, composer1, currentCompositionLocalMap)
                    // Skips rewriting the key hash when the node already holds the same value,
                    // saving work on every recomposition of an unchanged row.
                    if (composer1.inserting || composer1.rememberedValue() != hashCode) {
                        a1.c.A(function1, hashCode, composer1, hashCode)
                    }
                    // The materialized modifier is applied last, after the measure policy and
                    // composition locals are in place.
                    Updater.set_impl_2(composer1, modifier2, companion2.SetModifier)
                    val instance = RowScopeInstance
                    // Prefer the episode artwork, fall back to the podcast artwork when it is missing or blank
                    var imageUrl: String? = item.episode.imageUrl
                    if (imageUrl != null && imageUrl.isBlank()) {
                        imageUrl = null
                    }
                    if (imageUrl == null) {
                        val podcast = item.podcast
                        imageUrl = podcast?.imageUrl
                    }
                    val name = item.episode.name
                    val crop = ContentScale.Crop
                    // Artwork is a 56 dp square clipped with a corner value of 10, shared with the
                    // row's vertical padding.
                    val modifier3 = clipRounded(SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(56f)), verticalPadding)
                    val theme = MaterialTheme
                    val i1 = MaterialTheme.`$stable`
                    // The theme surface color is drawn behind the image, and the image is cropped
                    // to fill the square; imageUrl may still be null when neither the episode nor
                    // the podcast provides artwork.
                    StableAsyncImage(
                        imageUrl,
                        name,
                        BackgroundKt.`background_bw27NRU$default`(modifier3, theme.getColorScheme(composer, i1).getSurface_0d7_KjU(), null, 2, null),
                        crop,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        3072,
                        496
                    )
                    // Weight 1 lets the text column take all width left over after the artwork and
                    // the menu box are measured.
                    val modifier4 = RowScope.`weight$default`(instance, companion, 1.0f, false, 2, null)
                    // Column children are spaced 4 dp apart and aligned to the start edge.
                    val policy1 = ColumnKt.columnMeasurePolicy(arrangement.spacedBy_0680j_4(Dp.constructor_impl(4f)), companion1.Start, composer, 6)
                    val hashCode1 = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap1 = composer.currentCompositionLocalMap
                    val modifier5 = ComposedModifierKt.materializeModifier(composer, modifier4)
                    val constructor1 = companion2.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor1)
                    } else {
                        composer.useNode()
                    }
                    val composer2 = Updater.constructor_impl(composer)
                    val function2 = a1.c.v(companion2, composer2, policy1, composer2, currentCompositionLocalMap1)
                    if (composer2.inserting || composer2.rememberedValue() != hashCode1) {
                        a1.c.A(function2, hashCode1, composer2, hashCode1)
                    }
                    Updater.set_impl_2(composer2, modifier5, companion2.SetModifier)
                    val instance1 = ColumnScopeInstance
                    val name1 = item.episode.name
                    // Starts from the theme's bodyMedium style and only overrides the font weight
                    // to SemiBold; the large mask keeps every other parameter at its default.
                    val style = TextStyle.`copy_p1EtxEg$default`(
                        theme.getTypography(composer, i1).bodyMedium,
                        0L, 0L, FontWeight.SemiBold, null, null, null, null,
                        0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null,
                        16777211, null
                    )
                    TextKt.Text__4IGK_g(
                        name1, null, theme.getColorScheme(composer, i1).getOnSurface_0d7_KjU(), 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 2, 0, null, style, composer, 0, 3072,
                        57338
                    )
                    // The podcast name line is shown only when the podcast exists and its name has
                    // non-whitespace text; an empty or blank name produces no line at all.
                    val name2 = item.podcast?.name
                    if (name2 != null && !name2.isBlank()) {
                        // Each branch opens a replace group with its own key so switching between
                        // showing and hiding the podcast name replaces that part of the
                        // composition cleanly.
                        composer.startReplaceGroup(-451924536)
                        val bodySmall = theme.getTypography(composer, i1).bodySmall
                        TextKt.Text__4IGK_g(
                            name2, null,
                            theme.getColorScheme(composer, i1).getOnSurfaceVariant_0d7_KjU(), 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 2, 0, null, bodySmall, composer, 0, 3072, 57338
                        )
                        composer.endReplaceGroup()
                    } else {
                        // An empty group is still opened so the slot structure stays the same
                        // shape whichever branch ran.
                        composer.startReplaceGroup(-451664508)
                        composer.endReplaceGroup()
                    }
                    // Remaining time is clamped at zero: with duration 100 and lastPlaybackTime
                    // 120 it is max(0, -20) = 0, so an over-run position never shows a negative
                    // value.
                    val max = Math.max(0.0, item.duration - item.lastPlaybackTime)
                    // Anything under 1 counts as finished, so duration 300 with position 299.5
                    // leaves 0.5 and shows the finished label; position 180 leaves 120, which is
                    // formatted and appended after the remaining-time prefix.
                    val s = if (max < 1.0) "已听完" else "剩余 " + DurationFormatter.format(max)
                    val bodySmall = theme.getTypography(composer, i1).bodySmall
                    TextKt.Text__4IGK_g(
                        s, null, theme.getColorScheme(composer, i1).getOnSurfaceVariant_0d7_KjU(),
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodySmall, composer, 0,
                        0, 65530
                    )
                    // Closes the text column node opened above, so the following box becomes a
                    // sibling of the column inside the row.
                    composer.endNode()
                    // A top-start box with no minimum-size propagation, wrapping the more button
                    // and the dropdown anchored to it.
                    val policy2 = BoxKt.maybeCachedBoxMeasurePolicy(companion1.TopStart, false)
                    val hashCode2 = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
                    val modifier6 = ComposedModifierKt.materializeModifier(composer, companion)
                    val constructor2 = companion2.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor2)
                    } else {
                        composer.useNode()
                    }
                    val composer3 = Updater.constructor_impl(composer)
                    val function3 = a1.c.v(companion2, composer3, policy2, composer3, currentCompositionLocalMap2)
                    if (composer3.inserting || composer3.rememberedValue() != hashCode2) {
                        a1.c.A(function3, hashCode2, composer3, hashCode2)
                    }
                    Updater.set_impl_2(composer3, modifier6, companion2.SetModifier)
                    val instance2 = BoxScopeInstance
                    // Both menu handlers are remembered without keys, so they stay bound to the
                    // state object captured at first composition even if a different state is
                    // passed later.
                    var onMoreClick = composer.rememberedValue()
                    val companion3 = Composer
                    if (onMoreClick === companion3.Empty) {
                        // The more button and the dismiss action wrap the same state with
                        // different actions (18 and 19) in ClearStateAction's own dispatch.
                        onMoreClick = ClearStateAction(state, 18)
                        composer.updateRememberedValue(onMoreClick)
                    }
                    CardMoreButton(onMoreClick as Function0<*>, false, null, 0L, composer, 6, 14)
                    // Whether the menu is expanded is read straight from the shared state; the
                    // cast requires the state to hold a non-null Boolean.
                    val booleanValue = state.value as Boolean
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === companion3.Empty) {
                        onDismiss = ClearStateAction(state, 19)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The menu content receives the item action callback, the history item and the
                    // same state, so entries inside the menu can act on this item and change the
                    // expanded flag.
                    AndroidMenu_androidKt.DropdownMenu_IlH_yew(
                        booleanValue, onDismiss as Function0<*>, null, 0L, null, null,
                        null, 0L, 0.0f, 0.0f, null,
                        ComposableLambdaKt.rememberComposableLambda(1791054099, true, ScreenContentLambda(function, item, state, 3), composer, 54) as Function3<*, *, *>,
                        composer, 48, 48, 2044
                    )
                    if (z_2.B(composer)) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val function = this.b as Function0<*>
                val controller = this.c_2 as NavHostController
                val state = this.d as MutableState<*>
                val composer = p1 as Composer
                val intValue = p2 as Int

                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1894281244, intValue, -1, "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlaybackScreen.kt:1710)")
                    }
                    // Only the dismiss callback is a key; the state and controller are not, so the
                    // remembered handler is rebuilt only when function changes.
                    val changed = composer.changed(function)
                    var onDismiss = composer.rememberedValue()
                    if (changed || onDismiss === Composer.Empty) {
                        // The handler wraps both the outer callback and the state, so dismissing
                        // the picker can run the callback and update the state together.
                        onDismiss = DismissAction(function, state, 9)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The navigation controller goes straight through to the playlist picker; this
                    // branch adds only the dismiss wiring.
                    playlistSelectorScreen(onDismiss as Function0<*>, controller, null, composer, 0)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val uiState = this.b as TranslationContentUiState
                val modifier = this.c_2 as Modifier
                val function = this.d as Function0<*>
                val composer = p1 as Composer
                val intValue = p2 as Int

                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(676092274, intValue, -1, "com.example.AIPodcast.ui.podcast.PodcastDescriptionSheetContent.TranslateButton.<anonymous> (PodcastDetailScreen.kt:905)")
                    }
                    // The button is disabled for as long as a translation is in progress, so
                    // repeated taps cannot start another one.
                    val enabled = !uiState.isTranslating
                    // Content padding is 8 dp horizontally and none vertically, which keeps the
                    // label inside the fixed 32 dp height.
                    val values = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(8f), Dp.constructor_impl(0f))
                    // The caller's modifier is extended with the 32 dp height rather than
                    // replaced, so size or placement set by the caller still applies.
                    ButtonKt.TextButton(
                        function,
                        SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(32f)),
                        enabled,
                        null,
                        null,
                        null,
                        null,
                        values,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(135299311, true, l_2(uiState, 7), composer, 54) as Function3<*, *, *>,
                        composer,
                        817889280,
                        376
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val string = this.b as AnnotatedString
                val function = this.c_2 as Function0<*>
                val function1 = this.d as Function0<*>
                val composer = p1 as Composer
                val intValue = p2 as Int

                // Body of the privacy consent dialog: a column of notice text followed by a row of
                // two buttons.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(980811024, intValue, -1, "com.example.AIPodcast.PrivacyPolicyDialog.<anonymous> (MainActivity.kt:1835)")
                    }
                    val arrangement = Arrangement
                    // Paragraphs are separated by 8 dp and aligned to the start edge.
                    val vertical = arrangement.spacedBy_0680j_4(Dp.constructor_impl(8f))
                    val companion = Modifier
                    val companion1 = Alignment
                    val policy = ColumnKt.columnMeasurePolicy(vertical, companion1.Start, composer, 6)
                    val hashCode = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val modifier = ComposedModifierKt.materializeModifier(composer, companion)
                    val companion2 = ComposeUiNode
                    val constructor = companion2.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val composer1 = Updater.constructor_impl(composer)
                    val function2 = a1.c.v(companion2, composer1, policy, composer1, currentCompositionLocalMap)
                    if (composer1.inserting || composer1.rememberedValue() != hashCode) {
                        a1.c.A(function2, hashCode, composer1, hashCode)
                    }
                    Updater.set_impl_2(composer1, modifier, companion2.SetModifier)
                    val instance = ColumnScopeInstance
                    val theme = MaterialTheme
                    val i1 = MaterialTheme.`$stable`
                    // Three fixed notice paragraphs in bodyMedium style, followed by the
                    // caller-supplied annotated text.
                    TextKt.Text__4IGK_g(
                        "欢迎使用「Bayt播客」APP！我们非常重视您的个人信息和隐私保护。",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        theme.getTypography(composer, i1).bodyMedium, composer, 6, 0, 65534
                    )
                    TextKt.Text__4IGK_g(
                        "为向您提供内容推荐、播放记录同步等服务，我们将在取得您同意后，依据相关法律法规使用必要的个人信息。",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        theme.getTypography(composer, i1).bodyMedium, composer, 6, 0, 65534
                    )
                    TextKt.Text__4IGK_g(
                        "在您同意前，我们不会用于提供个性化推荐等需要个人信息支撑的功能。",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        theme.getTypography(composer, i1).bodyMedium, composer, 6, 0, 65534
                    )
                    // The AnnotatedString overload is used so any styling or annotations inside
                    // the passed text are kept when it is rendered.
                    TextKt.Text_IbK3jfQ(
                        string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, theme.getTypography(composer, i1).bodyMedium, composer, 0, 0, 131070
                    )
                    // The two buttons sit side by side with 16 dp between them and align to the
                    // top of the row.
                    val policy1 = RowKt.rowMeasurePolicy(arrangement.spacedBy_0680j_4(Dp.constructor_impl(16f)), companion1.Top, composer, 6)
                    val hashCode1 = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap1 = composer.currentCompositionLocalMap
                    val modifier1 = ComposedModifierKt.materializeModifier(composer, companion)
                    val constructor1 = companion2.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor1)
                    } else {
                        composer.useNode()
                    }
                    val composer2 = Updater.constructor_impl(composer)
                    val function3 = a1.c.v(companion2, composer2, policy1, composer2, currentCompositionLocalMap1)
                    if (composer2.inserting || composer2.rememberedValue() != hashCode1) {
                        a1.c.A(function3, hashCode1, composer2, hashCode1)
                    }
                    Updater.set_impl_2(composer2, modifier1, companion2.SetModifier)
                    val instance1 = RowScopeInstance
                    // The first captured callback drives the button with label lambda G and the
                    // second drives the one with label lambda H; swapping the captured order swaps
                    // which action each label triggers.
                    ButtonKt.TextButton(function, null, false, null, null, null, null, null, null, ComposeLambdas.composableLambdaG as Function3<*, *, *>, composer, 805306368, 510)
                    ButtonKt.TextButton(function1, null, false, null, null, null, null, null, null, ComposeLambdas.composableLambdaH as Function3<*, *, *>, composer, 805306368, 510)
                    if (z_2.B(composer)) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // The current route may be null, which this branch treats as a normal route on
                // which the bar is shown.
                val route = this.b as String?
                val controller = this.c_2 as NavHostController
                // The state is only read here, so it is held through the read-only State type.
                val state: State<*> = this.d as MutableState<*>
                val composer = p1 as Composer
                val intValue = p2 as Int

                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-42734106, intValue, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:593)")
                    }
                    // The bottom bar is hidden on these full-screen routes
                    if (route != "share-image-preview" && route != "login"
                        && (route == null || !route.contains("subscription"))
                        && route != "quota-exceeded"
                        && route != "profile/listening-duration"
                    ) {
                        // The bar shows unless the route equals one of the four listed routes or
                        // contains the word subscription anywhere, so a route like
                        // profile/subscription/plan hides it while profile/history shows it.
                        composer.startReplaceGroup(-1780967166)
                        // The state's value is passed to the bar as its current selection; a null
                        // value is allowed.
                        val value = state.value as String?
                        val invalid = composer.changed(route) or composer.changedInstance(controller)
                        // The navigate handler is keyed on both the route and the controller, so
                        // it is rebuilt whenever either one changes.
                        var onNavigate = composer.rememberedValue()
                        if (invalid || onNavigate === Composer.Empty) {
                            // The handler captures the current route along with the controller,
                            // which is why the route is a remember key as well.
                            onNavigate = androidx.compose.animation.core.DispatchLambda(26, route, controller)
                            composer.updateRememberedValue(onNavigate)
                        }
                        // The bar is called through runContent, which passes 0 as the changed
                        // mask, so the bar body is never told its inputs are unchanged.
                        composer.runContent { CompactBottomBar(value, onNavigate as (String) -> Unit) }
                        composer.endReplaceGroup()
                    } else {
                        // The hidden branch opens its own empty group so moving between
                        // full-screen and normal routes swaps the groups cleanly.
                        composer.startReplaceGroup(-1779988868)
                        composer.endReplaceGroup()
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
