package serialization

import app.descriptor.Declaration

/** Turns a list of descriptors into an array, sharing one empty array for null or empty lists. */
object DescriptorArrays {
    private val EMPTY = emptyArray<Declaration>()

    fun toDescriptorArray(list: List<Declaration>?): Array<Declaration> =
        if (list.isNullOrEmpty()) EMPTY else list.toTypedArray()
}
