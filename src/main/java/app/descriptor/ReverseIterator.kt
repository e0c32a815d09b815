package app.descriptor

import serialization.ElementArray

// Walks the elements from first to last while counting down the remaining ones.
class ReverseIterator(@JvmField val array: ElementArray) : Iterator<Any?> {
    @JvmField
    var index: Int = array.elementsCount

    override fun hasNext(): Boolean {
        return index > 0
    }

    override fun next(): Any? {
        // index counts down to 1, so three elements read positions 0, 1, 2.
        return array.elements[array.elementsCount - index--]
    }
}
