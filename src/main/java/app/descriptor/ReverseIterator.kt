package app.descriptor

// Walks the elements from first to last while counting down the remaining ones.
class ReverseIterator(@JvmField val array: Declaration) : Iterator<Any?> {
    @JvmField
    var index: Int = array.size()

    override fun hasNext(): Boolean {
        return index > 0
    }

    override fun next(): Any? {
        // index counts down to 1, so three elements read positions 0, 1, 2.
        return array.getChildAt(array.size() - index--)
    }
}
