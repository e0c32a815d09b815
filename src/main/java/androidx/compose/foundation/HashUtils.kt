/*
 * Standalone helpers that do small fixed steps for Compose code: closing composer nodes, combining
 * a value's hash with a seed and multiplier, joining strings and numbers, splitting leftover space
 * over a placeable, popping from a MutableVector, restoring a canvas, and throwing the runtime's
 * standard errors. None of them keep state, so each result depends only on its arguments and the
 * objects passed in. The hash helpers all use the same formula, so their results combine the same
 * way whatever the value's type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.text.selection.BaseTextPreparedSelection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.snapshots.unsupported
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Dp

import java.util.Arrays

/**
 * Runs the emitting function first and only then closes the node, so the caller must already have
 * started the node that endNode closes.
 */
public fun runInNode(composer: Composer, i: Int, function: (Composer, Int) -> Unit) {
    function(composer, i)
    composer.endNode()
}

/**
 * Closes two nested nodes, innermost first, then reports whether a trace is currently being
 * recorded.
 */
public fun endNodesAndCheckTrace(composer: Composer): Boolean {
    composer.endNode()
    composer.endNode()
    return isTraceInProgress()
}

/**
 * Integer division truncates: total 100, width 40, count 3 gives 20. A placeable wider than total
 * gives a negative share, and a count of zero throws ArithmeticException.
 */
public fun spaceAroundWidth(total: Int, placeable: Placeable, count: Int): Int =
    (total - placeable.width) / count

public fun concatStrings(s: String, s1: String): String =
    StringBuilder(s).append(s1).toString()

/**
 * Adds the seed to the value's hash, then multiplies, with Int overflow wrapping: hashInt(5, 0,
 * 31) is 155, because an Int's hash is the Int itself.
 */
public fun hashDp(value: Float, seed: Int, multiplier: Int): Int =
    (Dp(value).hashCode() + seed) * multiplier

public fun hashInt(value: Int, seed: Int, multiplier: Int): Int =
    (value.hashCode() + seed) * multiplier

public fun hashString(seed: Int, multiplier: Int, s: String): Int =
    (s.hashCode() + seed) * multiplier

public fun spaceAroundHeight(total: Int, placeable: Placeable, count: Int): Int =
    (total - placeable.height) / count

public fun hashLong(value: Long, seed: Int, multiplier: Int): Int =
    (value.hashCode() + seed) * multiplier

internal fun resetAndGetTextLength(selection: BaseTextPreparedSelection<*>): Int {
    selection.state.resetCachedX()
    return selection.text.length
}

internal fun getAggregateChildKinds(node: LayoutNode): Int =
    node.nodes.head.aggregateChildKindSet

public fun hashList(list: List<*>, seed: Int, multiplier: Int): Int =
    (list.hashCode() + seed) * multiplier

/**
 * Runs function on node, then removes and returns the last element of vector, so the vector is
 * used as a stack.
 */
public fun popNodeAfter(marker: Int, typeName: String, function: (Modifier.Node) -> Unit, node: Modifier.Node, vector: MutableVector<Modifier.Node>): Modifier.Node {
    function(node)
    return vector.removeAt(vector.size - 1)
}

@Composable
public fun spacedRowMeasurePolicy(f: Float, arrangement: Arrangement, vertical: Alignment.Vertical): MeasurePolicy =
    rowMeasurePolicy(arrangement.spacedBy(Dp(f)), vertical)

/**
 * Removes the element i places from the end: i = 1 removes the last one.
 */
public fun removeFromEnd(vector: MutableVector<*>, i: Int): Any? =
    vector.removeAt(vector.size - i)

public fun appendWithChar(c: Char, s: String, builder: StringBuilder): String {
    builder.append(s)
    builder.append(c)
    return builder.toString()
}

public fun concatIntsAndStrings(i: Int, i1: Int, s: String, s1: String): String =
    StringBuilder(s).append(i).append(s1).append(i1).toString()

public fun concatIntAndStrings(i: Int, s: String, s1: String): String =
    StringBuilder(s).append(i).append(s1).toString()

public fun concatLong(l: Long, s: String): String =
    StringBuilder(s).append(l).toString()

public fun concatPair(s: String, s1: String): String =
    s + s1

public fun concatThree(s: String, s1: String, s2: String): String =
    s + s1 + s2

public fun appendIntThenString(builder: StringBuilder, i: Int, s: String): String {
    builder.append(i)
    builder.append(s)
    return builder.toString()
}

public fun appendListThenChar(builder: StringBuilder, list: List<*>, c: Char): String {
    builder.append(list)
    builder.append(c)
    return builder.toString()
}

/**
 * Only the first i elements of os become format arguments; if i exceeds os.size, Arrays.copyOf
 * pads the copy with nulls.
 */
public fun formatArgs(os: Array<Any?>, i: Int, s: String, s1: String): String {
    val s2 = String.format(s, *Arrays.copyOf(os, i))
    return s2
}

public fun startBuilder(s: String): StringBuilder =
    StringBuilder().append(s)

public fun unsupportedOperation(): Nothing {
    unsupported()
}

public fun throwNullCheck(s: String): Nothing {
    throwIllegalStateExceptionForNullCheck(s)
}

/**
 * Restores the canvas to its last saved state, then sets the draw size from the packed Long, so
 * this must pair with an earlier save.
 */
public fun restoreCanvasSize(i: Int, context: DrawContext, l: Long, i1: Int) {
    context.canvas.restore()
    context.size = Size(l)
}

public fun appendColor(l: Long, s: String, builder: StringBuilder) {
    // The Long is read as a packed Color value, and its string form is appended before s.
    builder.append(Color(l.toULong()).toString())
    builder.append(s)
}
