/*
 * Renders one of five Compose content blocks, chosen by variant, from a single Function3: a
 * translate toggle label or spinner, a dropdown menu item wired to onDelete, a usage overview
 * column, a list footer with loading, error-with-retry or blank states, and a subscription button
 * label. The constructor fields first, flag and second hold the values each block captured. invoke
 * casts them, together with the scope, Composer and changed-flags it receives as p1, p2 and p3, to
 * the types that variant expects. Every branch follows the same order: check the flags, optionally
 * start a trace, emit content inside replace or node groups, then end the trace, or skip to the
 * group end when the composer may skip.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.ui.subscription.PlanTier
import com.alderel.AIPodcast.data.models.WeChatPlanInfo

// Composable content lambdas shared by several screens; [variant] selects which one runs.
class OfflineDownloadsScreenUpdate(val variant: Int, val first: Any?, val flag: Boolean, val second: Any?) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds the variant 1 instance; note the swap, so menuState lands in first and onClick in
     * second, which is where variant 1 reads them back.
     */
    constructor(flag: Boolean, onClick: Function0<*>, menuState: MutableState<*>) : this(1, menuState, flag, onClick)

    /**
     * p1 is the receiver scope, p2 the Composer and p3 the changed-flags Int. A value whose class
     * does not match what the chosen variant casts to throws ClassCastException right at that
     * cast.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Any variant other than 0 to 3 falls through to the subscription button branch at the
        // end, not only 4.
        when (variant) {

            0 -> {
                // In this variant first is the in-progress state, second the translated text, and
                // flag tells whether a translation exists.
                val isTranslating = first as MutableState<Boolean>
                val displayText = second as MutableState<String?>
                val hasTranslation = flag
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val others = p3 as Int
                // The body runs only when shouldExecute reports it must. Otherwise skipToGroupEnd
                // keeps the output of the previous composition. For example, others = 16 gives 16
                // and 0x11 = 16, so the first argument is false and the composer may skip; others
                // = 17 also sets the low bit passed as the second argument.
                if (composer.shouldExecute(others and 0x11 != 16, others and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2007560327, others, -1, "com.example.AIPodcast.ui.playback.DescriptionSection.TranslateButton.<anonymous>.<anonymous> (DescriptionSection.kt:262)")
                    }
                    // While translating, a small spinner (18 dp, 2 dp stroke) stands in for the
                    // label, so the button never shows both at once.
                    if (isTranslating.value) {
                        // Each branch sits in its own replace group with a distinct key, so
                        // switching between spinner and text replaces the slot content instead of
                        // mixing their slots.
                        composer.startReplaceGroup(-189855926)
                        ProgressIndicatorKt.`CircularProgressIndicator-LxG7B9w`(androidx.compose.foundation.layout.SizeKt.`size-3ABfNKs`(Modifier.Companion, Dp.`constructor-impl`(18)), 0L, Dp.`constructor-impl`(2), 0L, 0, composer, 390, 26)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-189622341)
                        // Shows "原文" (original) only when a translation exists and the text is
                        // non-blank; a null or blank displayText falls back to "翻译" (translate)
                        // even when hasTranslation is true.
                        val label = if (hasTranslation && !displayText.value.isNullOrBlank()) "原文" else "翻译"
                        val onSurfaceColor = MaterialTheme.colorScheme.onSurface
                        // The label uses the theme's titleMedium style with weight raised to
                        // SemiBold, in the onSurface colour.
                        val headingStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                        androidx.compose.material3.TextKt.`Text--4IGK_g`(label, null, onSurfaceColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, headingStyle, composer, 0, 0, 65530)
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Variant 1 draws a single dropdown menu item whose content comes from MenuItemContent
            // and whose click goes to a remembered ClickHandler.
            1 -> {
                val onDelete = second as Function0<*>
                val menuExpanded = first as MutableState<*>
                val columnScope = p1 as ColumnScope
                val composer = p2 as Composer
                val numberTwo = p3 as Int
                if (composer.shouldExecute(numberTwo and 0x11 != 16, numberTwo and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1416321080, numberTwo, -1, "com.example.AIPodcast.ui.profile.SavedEpisodeItem.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SavedFavoritesScreens.kt:914)")
                    }
                    // The item's content lambda is remembered under a fixed key, so recompositions
                    // reuse the same lambda instance while passing the current flag to
                    // MenuItemContent.
                    val iconPayload = ComposableLambdaKt.rememberComposableLambda(1781368728, true, MenuItemContent(flag, 2), composer, 54)
                    // The click handler is rebuilt only when onDelete changes or nothing has been
                    // remembered yet, so recompositions with the same onDelete keep the same
                    // handler instance.
                    val actionPayload = composer.changed(onDelete)
                    var joined = composer.rememberedValue()
                    if (actionPayload || joined == Composer.Companion.Empty) {
                        // The handler captures both onDelete and the menu state; it is stored back
                        // into the slot so the next composition finds it in rememberedValue.
                        joined = ClickHandler(onDelete, menuExpanded, 14)
                        composer.updateRememberedValue(joined)
                    }
                    // The item is enabled only when flag is false, so a true flag leaves it
                    // visible but not clickable.
                    androidx.compose.material3.AndroidMenu_androidKt.DropdownMenuItem(iconPayload as Function2<Any?, Any?, Unit>, joined as Function0<Unit>, null, null, null, !flag, null, null, null, composer, 6, 476)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Variant 2 lays out the usage overview inside a padded column, showing either a
            // sign-in prompt or the quota card depending on flag.
            2 -> {
                val subscription = first as State<com.alderel.AIPodcast.data.models.SubscriptionData?>
                val quotaUsage = second as State<com.alderel.AIPodcast.data.models.QuotaUsage?>
                val sv = p1 as PaddingValues
                val pa = p2 as Composer
                val nosignal = p3 as Int
                // The padding argument's own change bits are computed here when the caller left
                // them unset. If the masked bits 6 are zero, bitmask gains 4 when sv changed or 2
                // when it did not.
                var bitmask = nosignal
                if (nosignal and 6 == 0) {
                    bitmask = bitmask or if (pa.changed(sv)) 4 else 2
                }
                // Example: nosignal = 16 with sv unchanged gives bitmask 18, and 18 and 0x13 = 18,
                // so the composer may skip. If sv changed, bitmask is 20, 20 and 0x13 = 16, and
                // the body runs.
                if (pa.shouldExecute(bitmask and 0x13 != 18, bitmask and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(199809704, bitmask, -1, "com.example.AIPodcast.ui.profile.UsageOverviewScreen.<anonymous> (UsageOverviewScreen.kt:64)")
                    }
                    val fillMaxSizeResult = androidx.compose.foundation.layout.SizeKt.`fillMaxSize$default`(Modifier.Companion, 0.0f, 1, null)
                    val currentSurfaceColor = MaterialTheme.colorScheme.surface
                    // Modifiers apply from the inside out: fill the size, paint the surface
                    // colour, apply the scaffold padding sv, add 20 dp horizontal padding, then 16
                    // dp top padding.
                    val paddingsApplied = androidx.compose.foundation.layout.PaddingKt.`padding-qDBjuR0$default`(
                        androidx.compose.foundation.layout.PaddingKt.`padding-VpY3zN4$default`(
                            androidx.compose.foundation.layout.PaddingKt.padding(
                                androidx.compose.foundation.BackgroundKt.`background-bw27NRU$default`(fillMaxSizeResult, currentSurfaceColor, null, 2, null),
                                sv
                            ), androidx.compose.ui.unit.Dp.`constructor-impl`(20), 0.0f, 2, null
                        ), 0.0f, Dp.`constructor-impl`(16), 0.0f, 0.0f, 13, null
                    )
                    // Children of the column are stacked with 12 dp between them and aligned to
                    // the start edge.
                    val colMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.`spacedBy-0680j_4`(Dp.`constructor-impl`(12)), androidx.compose.ui.Alignment.Companion.Start, pa, 6)
                    // The key hash is read before the node starts. It is compared with the
                    // remembered value below to decide whether the helper must re-apply its
                    // remembered state.
                    val compositeHash = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(pa, 0).hashCode()
                    val compositionLocals = pa.currentCompositionLocalMap
                    val finalModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(pa, paddingsApplied)
                    val composeUiNodeCompanion = androidx.compose.ui.node.ComposeUiNode.Companion
                    val nodeFactory = composeUiNodeCompanion.Constructor
                    // Emitting a layout node requires an applier; without one, invalidApplier is
                    // called before any node work starts.
                    if (pa.applier == null) {
                        androidx.compose.runtime.ComposablesKt.invalidApplier()
                    }
                    // startReusableNode opens the node that endNode closes after the children. On
                    // first composition (inserting) a new node is created from the factory; on
                    // later passes the existing node is reused.
                    pa.startReusableNode()
                    if (pa.inserting) {
                        pa.createNode(nodeFactory)
                    } else {
                        pa.useNode()
                    }
                    val updater = Updater.`constructor-impl`(pa)
                    // The measure policy and composition locals are handed to the node through the
                    // helper, and its result feeds the conditional applyRemembered call below.
                    val nodeUpdaterApplied = app.compose.runtime.ComposeHelper.setNodeUpdaters(composeUiNodeCompanion, updater, colMeasurePolicy, updater, compositionLocals)
                    // The helper runs on insertion or when the stored hash differs from the
                    // current one. Calling hashCode on the Int leaves it unchanged, so the key
                    // passed equals the compared value.
                    if (updater.inserting || updater.rememberedValue() != compositeHash) {
                        app.compose.runtime.ComposeHelper.applyRemembered(nodeUpdaterApplied, compositeHash.hashCode(), updater, compositeHash)
                    }
                    // The materialized modifier is set on the node on every pass, after the policy
                    // and locals.
                    Updater.`set-impl`(updater, finalModifier, composeUiNodeCompanion.SetModifier)
                    val colInnerScope = ColumnScopeInstance as ColumnScope
                    // When flag is false, only the sign-in hint text appears in onSurfaceVariant
                    // colour; the subscription and quota states are not read.
                    if (!flag) {
                        pa.startReplaceGroup(531067351)
                        val bodyMediumStyle = MaterialTheme.typography.bodyMedium
                        val onSurfaceVariantColor = MaterialTheme.colorScheme.onSurfaceVariant
                        androidx.compose.material3.TextKt.`Text--4IGK_g`("登录后可查看会员额度与使用记录", null, onSurfaceVariantColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyMediumStyle, pa, 6, 0, 65530)
                        pa.endReplaceGroup()
                    } else {
                        pa.startReplaceGroup(531294984)
                        val subState = subscription.value
                        // Active requires status exactly "active" and a cycle end later than now.
                        // A null subscription or a null cycleEndTime (treated as 0) makes it
                        // false; for example, status "active" with cycleEndTime 0 is inactive.
                        val isActive = subState?.status == "active" && (subState?.cycleEndTime ?: 0L) > System.currentTimeMillis()
                        // The quota card receives the active flag, the current quota usage
                        // (possibly null) and the raw cycle end time (possibly null).
                        app.login.QuotaInfoCard(isActive, quotaUsage.value, subscription.value?.cycleEndTime, pa, 0)
                        pa.endReplaceGroup()
                    }
                    // Closes the column node opened by startReusableNode; it must follow both
                    // child branches so node nesting stays balanced.
                    pa.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    pa.skipToGroupEnd()
                }
            }

            // Variant 3 is a list item footer with three exclusive states: loading when flag is
            // true, an error with retry when message is non-blank, and otherwise a plain 14 dp
            // gap.
            3 -> {
                val message = first as String?
                val onRetry = second as Function0<*>
                val lazyItemScope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                val composer = p2 as Composer
                val numberFour = p3 as Int
                if (composer.shouldExecute(numberFour and 0x11 != 16, numberFour and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(686897678, numberFour, -1, "com.example.AIPodcast.EpisodesList.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:546)")
                    }
                    // Loading takes priority, so a message present while flag is true is not
                    // shown.
                    if (flag) {
                        composer.startReplaceGroup(-1316292678)
                        // Full width with 14 dp vertical padding, matching the height of the
                        // blank-state spacer below.
                        val spacingModifier = androidx.compose.foundation.layout.PaddingKt.`padding-VpY3zN4$default`(
                            androidx.compose.foundation.layout.SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null), 0.0f, androidx.compose.ui.unit.Dp.`constructor-impl`(14), 1, null
                        )
                        // A horizontally centered row holds only the 22 dp spinner.
                        val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Center, androidx.compose.ui.Alignment.Companion.Top, composer, 6)
                        val compositeHashCode = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                        val compositionLocals = composer.currentCompositionLocalMap
                        val finalModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, spacingModifier)
                        val uiNodeCompanion = androidx.compose.ui.node.ComposeUiNode.Companion
                        val nodeFactory = uiNodeCompanion.Constructor
                        if (composer.applier == null) {
                            androidx.compose.runtime.ComposablesKt.invalidApplier()
                        }
                        // Same node sequence as the column above: open or reuse the node, set
                        // policy, locals and modifier, add children, then endNode.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        val updaterInstance = Updater.`constructor-impl`(composer)
                        val nodeUpdatersResult = app.compose.runtime.ComposeHelper.setNodeUpdaters(uiNodeCompanion, updaterInstance, rowMeasurePolicy, updaterInstance, compositionLocals)
                        if (updaterInstance.inserting || updaterInstance.rememberedValue() != compositeHashCode) {
                            app.compose.runtime.ComposeHelper.applyRemembered(nodeUpdatersResult, compositeHashCode.hashCode(), updaterInstance, compositeHashCode)
                        }
                        Updater.`set-impl`(updaterInstance, finalModifier, uiNodeCompanion.SetModifier)
                        val rowLayoutScope = androidx.compose.foundation.layout.RowScopeInstance as androidx.compose.foundation.layout.RowScope
                        androidx.compose.material3.ProgressIndicatorKt.`CircularProgressIndicator-LxG7B9w`(
                            androidx.compose.foundation.layout.SizeKt.`size-3ABfNKs`(Modifier.Companion, androidx.compose.ui.unit.Dp.`constructor-impl`(22)), 0L, Dp.`constructor-impl`(2), 0L, 0, composer, 390, 26)
                        // endNode must come before endReplaceGroup so the node closes inside the
                        // group that opened it.
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else if (message != null && !message.isBlank()) {
                        composer.startReplaceGroup(2145026752)
                        val paddedModifier = androidx.compose.foundation.layout.PaddingKt.`padding-VpY3zN4$default`(
                            androidx.compose.foundation.layout.SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null), 0.0f, androidx.compose.ui.unit.Dp.`constructor-impl`(14), 1, null
                        )
                        // The column's children are centered horizontally, with spacing resolved
                        // by NavUtilsKt.columnMeasurePolicy.
                        val columnMeas = app.login.NavUtilsKt.columnMeasurePolicy(
                            6,
                            Arrangement,
                            androidx.compose.ui.Alignment.Companion.CenterHorizontally,
                            composer, 54
                        )
                        val hashCodeResult = androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                        val localMap = composer.currentCompositionLocalMap
                        val finalMod = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, paddedModifier)
                        val nodeCompanion = androidx.compose.ui.node.ComposeUiNode.Companion
                        val ctor = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            androidx.compose.runtime.ComposablesKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ctor)
                        } else {
                            composer.useNode()
                        }
                        val rawUpdater = Updater.`constructor-impl`(composer)
                        val updated = app.compose.runtime.ComposeHelper.setNodeUpdaters(nodeCompanion, rawUpdater, columnMeas, rawUpdater, localMap)
                        if (rawUpdater.inserting || rawUpdater.rememberedValue() != hashCodeResult) {
                            app.compose.runtime.ComposeHelper.applyRemembered(updated, hashCodeResult.hashCode(), rawUpdater, hashCodeResult)
                        }
                        Updater.`set-impl`(rawUpdater, finalMod, nodeCompanion.SetModifier)
                        val columnScope = androidx.compose.foundation.layout.ColumnScopeInstance as androidx.compose.foundation.layout.ColumnScope
                        val labelTypography = MaterialTheme.typography.bodySmall
                        // The error text uses bodySmall in onSurface at 70% alpha, muted relative
                        // to normal text.
                        val mutedTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                        androidx.compose.material3.TextKt.`Text--4IGK_g`(message, null, mutedTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelTypography, composer, 0, 0, 65530)
                        // Tapping the button calls onRetry directly; its label comes from the
                        // shared PreviewLambdas.buttonContent lambda.
                        androidx.compose.material3.ButtonKt.TextButton(onRetry, null, false, null, null, null, null, null, null, app.login.PreviewLambdas.buttonContent as Function3<RowScope, Composer, Int, Unit>, composer, 805306368, 510)
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1316256457)
                        // The empty state still emits a 14 dp spacer, so the footer area keeps
                        // some height when there is nothing to show.
                        androidx.compose.foundation.layout.SpacerKt.Spacer(androidx.compose.foundation.layout.SizeKt.`height-3ABfNKs`(Modifier.Companion, Dp.`constructor-impl`(14)), composer, 6)
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // The fallback variant reads a non-null PlanTier from first and an optional
                // WeChatPlanInfo from second; flag means a purchase is in progress.
                val planTier = first as PlanTier
                val wechatPlanInfo = second as WeChatPlanInfo?
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val others = p3 as Int
                // The same skip check as the other RowScope and lambda branches: masked flags
                // equal to 16 allow skipping.
                if (composer.shouldExecute(others and 0x11 != 16, others and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-46814438, others, -1, "com.example.AIPodcast.ui.subscription.SubscriptionOptionsSection.<anonymous>.<anonymous> (SubscriptionScreen.kt:600)")
                    }
                    // While processing, a 20 dp white spinner and an 8 dp gap come before the
                    // label in the row.
                    if (flag) {
                        composer.startReplaceGroup(1215493539)
                        androidx.compose.material3.ProgressIndicatorKt.`CircularProgressIndicator-LxG7B9w`(
                            androidx.compose.foundation.layout.SizeKt.`size-3ABfNKs`(Modifier.Companion, Dp.`constructor-impl`(20)),
                            Color.White,
                            Dp.`constructor-impl`(2),
                            0L,
                            0,
                            composer,
                            438,
                            24
                        )
                        androidx.compose.foundation.layout.SpacerKt.Spacer(androidx.compose.foundation.layout.SizeKt.`width-3ABfNKs`(Modifier.Companion, Dp.`constructor-impl`(8)), composer, 6)
                        composer.endReplaceGroup()
                    } else {
                        // An empty replace group keeps the group structure parallel with the
                        // spinner branch when flag is false.
                        composer.startReplaceGroup(1215775112)
                        composer.endReplaceGroup()
                    }
                    // Only the presence of WeChat plan info decides whether the tier can be
                    // bought; its fields are not read.
                    val introPrice = wechatPlanInfo != null
                    // Priority order: processing text first, then the unavailable labels when no
                    // plan info exists, otherwise the upgrade label from "升级到 " and the tier
                    // label. For example, flag false with plan info present yields the upgrade
                    // text.
                    val labeled = if (flag) "处理中..." else if (!introPrice) {
                        // These cases depend on the enum's declaration order, so reordering
                        // PlanTier changes which tiers get the coming-soon labels. Other tiers
                        // pass their label and the suffix " 暂不可购" to z_2.q.
                        when (planTier.ordinal) {
                            3 -> "Max 敬请期待"
                            4 -> "Ultra 敬请期待"
                            else -> androidx.compose.foundation.z_2.q(planTier.label, " 暂不可购")
                        }
                    } else androidx.compose.foundation.z_2.D("升级到 ", planTier.label)
                    // The label is drawn SemiBold in the default colour and style, whatever branch
                    // produced the text.
                    androidx.compose.material3.TextKt.`Text--4IGK_g`(
                        labeled,
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        196608,
                        0,
                        131038
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
