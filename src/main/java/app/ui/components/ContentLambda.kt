/*
 * Holds one composable body, picked by caseId, as a two-argument function that Compose calls with
 * the current Composer and a change bitmask. Each branch either runs its UI or skips to the end of
 * its group, and it wraps the run in trace markers when tracing is on. Branches 0, 1, 7 and 8 draw
 * one icon or text, branches 2 and 6 choose a label from text, and branches 3 to 5 build a Row
 * node step by step. Every other caseId draws a navigation bar title. Both fields are read-only,
 * so an instance always draws the same branch.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckKt
import androidx.compose.material.icons.filled.ErrorOutlineKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.R
import app.compose.runtime.ComposeHelper
import app.ui.profile.profileListItemTextStyle

/**
 * Shared composable content lambda; [caseId] selects which piece of UI is drawn for [text].
 */
class ContentLambda(val text: String?, val caseId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Always returns Unit. p1 must be a Composer and p2 an Int change mask, or the casts throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every branch repeats the same skip and trace framing around its own UI.
        when (caseId) {
            0 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // The first argument is false only when the low two bits of changed equal 2 (for
                // example 2 or 6), which lets the composer skip. Values such as 0, 1 or 3 make it
                // true. Bit 0 is passed as the second argument.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // A trace section is started only while tracing is recorded, and each start is
                    // matched by the end call after the UI so the sections stay balanced.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2143216646, changed, -1, "com.example.AIPodcast.ui.components.CardMoreButton.<anonymous>.<anonymous> (CardMoreButton.kt:38)")
                    }
                    // Uses the same drawable as CardMoreButton, with text as the content
                    // description. A null text leaves the icon without a description for
                    // accessibility.
                    IconKt.Icon(PainterResources_androidKt.painterResource(R.drawable.ic_more_horizontal_light, composer, 0), text, null, 0L, composer, 0, 12)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping keeps the output composed earlier for this group instead of drawing
                    // it again.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(864602441, changed, -1, "com.example.AIPodcast.ui.components.EpisodeDownloadContextMenu.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:366)")
                    }
                    // The text is drawn with every other Text parameter left at its default.
                    TextKt.Text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-178353560, changed, -1, "com.example.AIPodcast.ui.curated.CuratedCategoryDropdown.<anonymous>.<anonymous>.<anonymous> (CuratedLibraryScreen.kt:342)")
                    }
                    // Here text only acts as a flag. Null gives the label with a check mark, and
                    // any non-null value, even an empty string, gives the plain label.
                    val text = if (text == null) "全部 ✓" else "全部"
                    TextKt.Text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2052924689, changed, -1, "com.example.AIPodcast.ui.playback.PlaybackProgressAndTransportSection.<anonymous> (PlaybackScreen.kt:2661)")
                    }
                    // Padding comes before fillMaxWidth, so the row takes the full width and its
                    // content sits 16 dp in from each edge.
                    val modifier = Modifier.padding(Dp(16f)).fillMaxWidth(1f)
                    // Children are centred both horizontally and vertically within the row.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Center, Alignment.Companion.CenterVertically, composer, 54)
                    // The composite key hash is read before the node opens so it can be stored on
                    // the node below.
                    val currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val materialize = ComposedModifierKt.materializeModifier(composer, modifier)
                    val companion = ComposeUiNode.Companion
                    val constructor = companion.constructor
                    if (composer.applier == null) ComposablesKt.invalidApplier()
                    // startReusableNode opens the node that endNode closes after the last child. A
                    // new layout node is created only while inserting, and otherwise the existing
                    // one is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The updaters write the measure policy and the current composition locals
                    // onto the node.
                    val nodeComposer = Updater.constructor_impl(composer)
                    val setCompositeKeyHash = ComposeHelper.setNodeUpdaters(companion, nodeComposer, rowMeasurePolicy, nodeComposer, currentCompositionLocalMap)
                    // The key hash is written only for a new node or when it differs from the
                    // remembered value. Recompositions with the same hash skip the write.
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHashCode) {
                        ComposeHelper.applyRemembered(setCompositeKeyHash, currentCompositeKeyHashCode, nodeComposer, currentCompositeKeyHashCode)
                    }
                    // The modifier is applied only when inserting or when it differs from the
                    // value set last time.
                    Updater.set_impl(nodeComposer, materialize, companion.setModifier)
                    val rowScopeInstance = RowScopeInstance
                    val imageVector = ErrorOutlineKt.getErrorOutline(Icons.Default)
                    val c = Color(4294595154L)
                    // A 20 dp error-outline icon with a fixed tint and no content description,
                    // followed by a 10 dp gap before the message.
                    IconKt.Icon(imageVector, null, SizeKt.size(Modifier, Dp(20f)), c, composer, 3504, 0)
                    SpacerKt.Spacer(SizeKt.width(Modifier, Dp(10f)), composer, 6)
                    // text must be non-null in this branch, because !! throws NullPointerException
                    // on null.
                    val message = text!!
                    val bodyMedium = MaterialTheme.typography.bodyMedium
                    val fontWeight = FontWeight.Companion.SemiBold
                    // The message keeps bodyMedium's size and font but overrides its colour with a
                    // fixed value and makes it semibold.
                    val style = bodyMedium.copy(color = Color(4291373610L), fontWeight = fontWeight)
                    TextKt.Text(message, null, 0L, 0L, null, null, null, 0L, null, TextAlign.Companion.Center, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65022)
                    // Closes the Row node opened by startReusableNode. These two calls must stay
                    // paired if children are added or removed.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1247582636, changed, -1, "com.example.AIPodcast.ui.podcast.EpisodeSectionHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PodcastDetailScreen.kt:504)")
                    }
                    val modifier = Modifier.fillMaxWidth(1f)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.Companion.Top, composer, 6)
                    val currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val materialize = ComposedModifierKt.materializeModifier(composer, modifier)
                    val companion = ComposeUiNode.Companion
                    val constructor = companion.constructor
                    if (composer.applier == null) ComposablesKt.invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = Updater.constructor_impl(composer)
                    val setCompositeKeyHash = ComposeHelper.setNodeUpdaters(companion, nodeComposer, rowMeasurePolicy, nodeComposer, currentCompositionLocalMap)
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHashCode) {
                        ComposeHelper.applyRemembered(setCompositeKeyHash, currentCompositeKeyHashCode, nodeComposer, currentCompositeKeyHashCode)
                    }
                    Updater.set_impl(nodeComposer, materialize, companion.setModifier)
                    val rowScopeInstance = RowScopeInstance
                    // The label is fixed. Because of SpaceBetween, the optional check mark goes at
                    // the far end of the row.
                    TextKt.Text("从新到旧排序", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    // Only the exact string "latest" shows the check. Null or any other value,
                    // including "oldest", leaves just the label.
                    if (text == "latest") {
                        // The two branches open replace groups with different keys, and the empty
                        // group keeps the group structure in step. When the selection changes, the
                        // icon is then inserted or removed instead of being matched against the
                        // wrong slots.
                        composer.startReplaceGroup(-1433411779)
                        val imageVector = CheckKt.getCheck(Icons.Default)
                        IconKt.Icon(imageVector, null, SizeKt.size(Modifier, Dp(20f)), MaterialTheme.colorScheme.primary, composer, 432, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1433019350)
                        composer.endReplaceGroup()
                    }
                    // Ends the row node after both the label and the optional icon have been
                    // emitted.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1973395787, changed, -1, "com.example.AIPodcast.ui.podcast.EpisodeSectionHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PodcastDetailScreen.kt:523)")
                    }
                    val modifier = Modifier.fillMaxWidth(1f)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.Companion.Top, composer, 6)
                    val currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val materialize = ComposedModifierKt.materializeModifier(composer, modifier)
                    val companion = ComposeUiNode.Companion
                    val constructor = companion.constructor
                    if (composer.applier == null) ComposablesKt.invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = Updater.constructor_impl(composer)
                    val setCompositeKeyHash = ComposeHelper.setNodeUpdaters(companion, nodeComposer, rowMeasurePolicy, nodeComposer, currentCompositionLocalMap)
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHashCode) {
                        ComposeHelper.applyRemembered(setCompositeKeyHash, currentCompositeKeyHashCode, nodeComposer, currentCompositeKeyHashCode)
                    }
                    Updater.set_impl(nodeComposer, materialize, companion.setModifier)
                    val rowScopeInstance = RowScopeInstance
                    // Builds the same row as branch 4, with its own label.
                    TextKt.Text("从旧到新排序", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    // Only the exact string "oldest" shows the check. For any single text value,
                    // this row and the "latest" row never both show it.
                    if (text == "oldest") {
                        composer.startReplaceGroup(1094211046)
                        val imageVector = CheckKt.getCheck(Icons.Default)
                        IconKt.Icon(imageVector, null, SizeKt.size(Modifier, Dp(20f)), MaterialTheme.colorScheme.primary, composer, 432, 0)
                        composer.endReplaceGroup()
                    } else {
                        // An empty group with its own key, mirroring the one in the "latest"
                        // branch.
                        composer.startReplaceGroup(1094603475)
                        composer.endReplaceGroup()
                    }
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2078101811, changed, -1, "com.example.AIPodcast.ui.profile.SavedPlaylistDetailScreen.<anonymous>.<anonymous> (SavedFavoritesScreens.kt:728)")
                    }
                    // A blank text, such as "" or "  ", falls back to the default title. A null
                    // text throws at !!.
                    val text = if (text!!.isBlank()) "收藏列表" else text
                    // navigationBarTitle receives the chosen string and a null second argument.
                    navigationBarTitle(text, null, composer, 0)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-879086336, changed, -1, "com.example.AIPodcast.ui.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:298)")
                    }
                    // Only null falls back to the fixed label. An empty string is drawn as empty
                    // text.
                    TextKt.Text(text ?: "未登录", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(69340892, changed, -1, "com.example.AIPodcast.ui.profile.SettingsValueItem.<anonymous> (SettingsScreen.kt:556)")
                    }
                    // The profile list style is read from the composer on each run, so changes to
                    // the theme are reflected.
                    val style = profileListItemTextStyle(composer)
                    // The value is drawn in the theme's onSurfaceVariant colour with the profile
                    // list item style applied.
                    TextKt.Text(text, null, MaterialTheme.colorScheme.onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // This branch handles any caseId outside 0 to 8, for example 9 or -1.
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2074801228, changed, -1, "com.example.AIPodcast.TextDocumentScreen.<anonymous>.<anonymous> (TextDocumentScreen.kt:83)")
                    }
                    // text is passed without a fallback, unlike branch 6, which replaces a blank
                    // title.
                    navigationBarTitle(text, null, composer, 0)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
