/*
 * Walks the modifier tree below a focus properties node and calls invalidateFocusTarget on each
 * focus target it reaches, using an explicit stack instead of recursion. The stack is seeded with
 * this node's next modifier or, at the end of the chain, with the head modifiers of the child
 * layout nodes that addLayoutNodeChildren pushes. Popped entries whose aggregate kind set lacks
 * the mask skip straight to their layout children. Within a matching chain, delegating nodes are
 * unrolled through a second, lazily created vector, so a single matching delegate needs no
 * allocation.
 */
@file:JvmName("FocusPropertiesInvalidation")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui.focus

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.internal.throwIllegalStateException
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.NodeKind
import androidx.compose.ui.node.requireLayoutNode

// Invalidates every focus target below this node, descending into delegating nodes. A copy of compose-ui's
// invalidateFocusProperties(), kept private under its own name so it does not clash with the library's.
private fun FocusPropertiesModifierNode.invalidateFocusTargetsBelow() {
    // Only nodes whose kind set shares a bit with this mask are examined further.
    val mask = NodeKind<FocusTargetNode>(1024).mask
    // The walk reads child and layout links that are only valid while attached, so calling it
    // earlier throws IllegalStateException.
    if (!node.isAttached) {
        throwIllegalStateException("visitChildren called on an unattached node")
    }
    val stack = mutableVectorOf<Modifier.Node>()
    val child = node.child
    // A null child means this node ends its chain, so the search starts at the child layout nodes
    // instead.
    if (child == null) {
        stack.addLayoutNodeChildren(node, false)
    } else {
        stack.add(child)
    }
    while (stack.size != 0) {
        val next = stack.removeAt(stack.size - 1)
        // aggregateChildKindSet covers this node and everything after it in the chain, so a miss
        // means no match here and the search moves down one layout level.
        if ((next.aggregateChildKindSet and mask) == 0) {
            stack.addLayoutNodeChildren(next, false)
            continue
        }
        var node1: Modifier.Node? = next
        while (node1 != null) {
            if ((node1.kindSet and mask) != 0) {
                var current: Modifier.Node? = node1
                var mutableVector: MutableVector<Modifier.Node>? = null
                while (current != null) {
                    if (current is FocusTargetNode) {
                        current.invalidateFocusTarget()
                    } else if ((current.kindSet and mask) != 0 && current is DelegatingNode) {
                        // Counts matching delegates: the first replaces current directly, and from
                        // the second on, current and each further match go into mutableVector.
                        // Example: matching delegates A and C with a non-matching B between them
                        // give current A, then the vector [A, C], which pops C and then A.
                        var count = 0
                        var delegate = current.delegate
                        while (delegate != null) {
                            if ((delegate.kindSet and mask) != 0) {
                                count++
                                if (count == 1) {
                                    current = delegate
                                } else {
                                    if (mutableVector == null) {
                                        mutableVector = mutableVectorOf()
                                    }
                                    if (current != null) {
                                        mutableVector.add(current)
                                        current = null
                                    }
                                    mutableVector.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        // With exactly one match, current already holds it, so the loop re-checks
                        // it without popping.
                        if (count == 1) {
                            continue
                        }
                    }
                    current = mutableVector?.let { if (it.isEmpty()) null else it.removeAt(it.size - 1) }
                }
                // Only the first matching node of each chain is processed; the loop then breaks,
                // and that layout node's children are not pushed.
                break
            }
            node1 = node1.child
        }
    }
}

// Pushes the head node of each child layout node, last child first.
private fun MutableVector<Modifier.Node>.addLayoutNodeChildren(node: Modifier.Node, zOrder: Boolean) {
    val layoutNode = node.requireLayoutNode()
    val children = if (zOrder) layoutNode.zSortedChildren else layoutNode._children
    // Pushing last to first leaves the first child on top, so children are popped in declaration
    // order; a false zOrder selects _children over the z-sorted list.
    for (index in children.size - 1 downTo 0) {
        add(children[index].nodes.head)
    }
}
