/*
 * Wraps a Declaration so that each loop gets a fresh ReverseIterator over its children.
 */
package app.descriptor

class ReversedIterable(@JvmField val array: Declaration) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        return ReverseIterator(array)
    }
}
