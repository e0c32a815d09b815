package app.descriptor

import serialization.ElementArray

class ReversedIterable(@JvmField val array: ElementArray) : Iterable<Any?> {
    /**
     * Each call starts a fresh iterator, so iteration can repeat.
     */
    override fun iterator(): Iterator<Any?> {
        return ReverseIterator(array)
    }
}
