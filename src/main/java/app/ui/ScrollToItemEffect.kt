/*
 * Suspends to scroll a ScrollState so the row at a given index is centred in the viewport. It
 * reads row positions from a map of ChapterRowLayout entries and the viewport height from a float
 * state. Both may not be measured yet, so it polls once per frame.
 */
package app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Suppress("LongParameterList")
suspend fun ScrollToItemEffect (
    disableLazyListRenderScope: Boolean,
    resolveAndExecuteScope: Int?,
    vectorTransformScope: List<Any>,
    lazyScrollState: SnapshotStateMap<Int, ChapterRowLayout>,
    initiateCameraAnimationScope: ScrollState,
    appContentScope: MutableFloatState
) {
    if (disableLazyListRenderScope) return
    // A null or out-of-range index ends the call without scrolling.
    val targetIndex = resolveAndExecuteScope.takeIf { it in vectorTransformScope.indices } ?: return
    // Wait up to 8 frames for the item and viewport to be measured, then center the item
    repeat(8) {
        val itemInfo = lazyScrollState[targetIndex]
        val viewportHeight = appContentScope.floatValue
        if (itemInfo != null && viewportHeight > 0f) {
            // Example: topPx 500, heightPx 100 and viewport 400 gives 500 + 50 - 200 = 350.
            val center =
                itemInfo.topPx + itemInfo.heightPx / 2f - viewportHeight / 2f
            // Clamping keeps the offset within the scrollable range; coerceAtLeast(0) keeps that
            // range valid if maxValue were negative.
            initiateCameraAnimationScope.scrollTo(
                center.roundToInt().coerceIn(0, initiateCameraAnimationScope.maxValue.coerceAtLeast(0))
            )
            return
        }
        // Waits for the next frame; after eight unmeasured frames the call returns without
        // scrolling.
        withFrameNanos { }
    }
}
