/*
 * Moves a width and an x position to match a target rectangle. The first call, while the visible
 * flag is false, snaps both values into place and sets the flag. Later calls spring-animate both
 * values in parallel.
 */
package app.ui.follow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Moves the width and x animations to the given bounds: animated once visible, snapped before that.
 */
class SlideInAnimation(
  private val newFollowBounds: Rect,
  private val widthAnimation: Animatable<Float, AnimationVector1D>,
  private val xAnimation: Animatable<Float, AnimationVector1D>,
  private val newFollowVisibleState: MutableState<Boolean>,
  private val slideInSpringSpec: SpringSpec<Float>
) {
  /**
   * In the animate branch, this launches two coroutines in scope and returns without waiting for
   * them. Only the snap branch suspends until its values are set.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    // An empty Rect, one with zero or negative width or height, leaves both values and the flag
    // unchanged.
    if (newFollowBounds.isEmpty) return

    if (newFollowVisibleState.value) {
      // Width and x use separate launches so they run at the same time. Awaiting them in sequence
      // would start x only after width settled.
      scope.launch {
        widthAnimation.animateTo(
          newFollowBounds.right - newFollowBounds.left,
          slideInSpringSpec
        )
      }
      scope.launch {
        xAnimation.animateTo(
          newFollowBounds.left,
          slideInSpringSpec
        )
      }
    } else {
      // Width is right minus left; for example, left 40 and right 160 give 120.
      widthAnimation.snapTo(newFollowBounds.right - newFollowBounds.left)
      xAnimation.snapTo(newFollowBounds.left)
      // The flag is set only after both snaps, so the first appearance jumps straight into place
      // and only later bound changes slide.
      newFollowVisibleState.value = true
    }
  }
}
