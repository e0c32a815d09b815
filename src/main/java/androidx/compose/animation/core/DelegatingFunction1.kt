/*
 * Acts as a single-argument function object whose body is picked by kind. Kind 0 forwards four
 * captured values plus the argument as an AnimationScope, and any other kind forwards them with
 * the argument cast to Long.
 */
package androidx.compose.animation.core

import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * Single-argument callback that runs one of several lambda bodies, chosen by [kind].
 */
class DelegatingFunction1(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : (Any?) -> Any? {
    /**
     * The casts run per call, so wrong captured types fail only on invoke.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> `Animatable$runAnimation$2`.a(first as Animatable<*, *>, second as AnimationState<*, *>, third as (Any?) -> Unit, fourth as Ref.BooleanRef, value as AnimationScope<*, *>)
            else -> `InfiniteTransition$run$1$1`.e(first as MutableState<*>, second as InfiniteTransition, third as Ref.FloatRef, fourth as CoroutineScope, value as Long)
        }
    }
}
