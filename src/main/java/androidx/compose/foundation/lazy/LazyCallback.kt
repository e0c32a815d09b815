/*
 * LazyCallback turns one index and one captured subject into a Function1 whose action the kind
 * picks. Kind 0 asks the given NestedPrefetchScope to prefetch that index. Kind 1 inserts the
 * captured elements into the given list at that index. Every other kind stores the given layout's
 * row offset and height in a SnapshotStateMap under the index.
 */
package androidx.compose.foundation.lazy

import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

import app.ui.ChapterRowLayout

/**
 * A one-argument callback whose behaviour is selected by [kind], bound to an [index] and a [subject].
 */
class LazyCallback : Function1<Any?, Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val index: Int
    @JvmField
    val subject: Any?

    constructor(index: Int, subject: Collection<*>) {
        // This constructor always produces kind 1, the insert-into-list action.
        kind = 1
        this.index = index
        this.subject = subject
    }

    constructor(subject: Any?, index: Int, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.index = index
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 ->
                return (obj as NestedPrefetchScope).schedulePrefetch(index)
            1 -> {
                val elements = subject as Collection<*>
                val list = obj as List<*>
                // The list passed in must be mutable. Inserting [x] at index 2 into [a, b, c]
                // gives [a, b, x, c]. The call returns whether the list changed.
                return (list as MutableList<Any?>).addAll(index, elements)
            }
            else -> {
                // put replaces any earlier entry for the same index, and writes to a
                // SnapshotStateMap are seen by snapshot readers.
                val layouts = subject as SnapshotStateMap<Any?, Any?>
                val coordinates = obj as LayoutCoordinates
                // Records the row's vertical offset in its parent and its height under its index.
                layouts.put(index, ChapterRowLayout(coordinates.positionInParent().y, coordinates.size.height.toFloat()))
                return Unit
            }
        }
    }
}
