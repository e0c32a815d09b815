/*
 * A suspending lambda taking a CoroutineScope that springs a float Animatable to a target read
 * from a bounds rectangle. The integer kind chooses which target is used.
 */
package app.ui.follow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope

class AnimateBoundsLambda(
    private val kind: Int,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val bounds: Rect,
    private val spring: SpringSpec<Float>,
) : suspend (CoroutineScope) -> Unit {

    // Kinds 0, 2 and 4 animate to the width of the bounds, all others to their left edge.
    override suspend operator fun invoke(scope: CoroutineScope) {
        // For example, bounds with left 10 and right 50 give a target of 40 for kind 2 and 10 for
        // kind 1; the scope argument is unused.
        animatable.animateTo(
            targetValue = if (kind == 0 || kind == 2 || kind == 4) bounds.right - bounds.left else bounds.left,
            animationSpec = spring,
        )
    }
}
