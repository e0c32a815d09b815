/*
 * Pulses an animatable three times, snapping to 0 first and then rising to 1 and falling back each
 * cycle, unless flag is 0.
 */
package app.login

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class PulseAnimationLambda(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val flag: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (flag.intValue == 0) return
        animatable.snapTo(0f)
        // Each cycle takes 440 + 760 = 1200 ms, so the full pulse lasts 3.6 s when uninterrupted.
        repeat(3) {
            animatable.animateTo(1f, animationSpec = tween(durationMillis = 440))
            animatable.animateTo(0f, animationSpec = tween(durationMillis = 760))
        }
    }
}
