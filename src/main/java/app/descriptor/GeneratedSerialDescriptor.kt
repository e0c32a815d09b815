/*
 * Takes a snapshot of a DescriptorBuilder's element lists as arrays plus a name-to-index map, then
 * answers every descriptor query by index from them. The builder must be complete before
 * construction, because later additions to its lists are not seen. Equality compares serial name,
 * type parameters, element count and each child's name and kind. The hash uses only the name and
 * type parameters and is computed once, on first use.
 */
package app.descriptor

import app.network.BodyFactory
import serialization.CachedDescriptor
import serialization.DescriptorArrays

class GeneratedSerialDescriptor(
    @JvmField val serialName: String,
    private val kind: BodyFactory,
    @JvmField val elementsCount: Int,
    typeParameters: List<Declaration>,
    builder: DescriptorBuilder
) : Declaration, CachedDescriptor {
    private val annotations: List<Annotation> = builder.annotations

    override fun getAnnotations(): List<Annotation> = annotations

    override fun getKind(): BodyFactory = kind

    @JvmField
    val elementNameSet: HashSet<String> = builder.elementNames.toHashSet()

    @JvmField
    val elementNames: Array<String> = builder.elementNames.toTypedArray()

    @JvmField
    val elementDescriptors: Array<Declaration> = DescriptorArrays.toDescriptorArray(builder.elementDescriptors)

    @JvmField
    val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()

    @JvmField
    val elementOptionals: BooleanArray = builder.elementOptionals.toBooleanArray()

    /**
     * Each name maps to its position, for example names [a, b] give {a=0, b=1}. Names are unique
     * by the builder's duplicate check, so no entry is overwritten.
     */
    @JvmField
    val elementIndices: Map<String, Int> = elementNames.withIndex().map { it.value to it.index }.toMap()

    @JvmField
    val typeParameterDescriptors: Array<Declaration> = DescriptorArrays.toDescriptorArray(typeParameters)

    @JvmField
    val hashCodeLazy: Lazy<Int> = lazy {
        // Element details are left out of the hash, which keeps it consistent with equals.
        // Descriptors that are equal share serialName and type parameters, and so they share this
        // value.
        typeParameterDescriptors.contentHashCode() * 31 + serialName.hashCode()
    }

    override fun getName(): String {
        return serialName
    }

    override fun getElementNames(): Set<String> {
        return elementNameSet
    }

    override fun getTypesAt(index: Int): List<Annotation> {
        return elementAnnotations[index]
    }

    override fun isExternal(): Boolean {
        return false
    }

    override fun isInline(): Boolean = false

    override fun getNameAt(index: Int): String {
        return elementNames[index]
    }

    override fun indexOfName(name: String): Int {
        val value = elementIndices[name]
        // A name that is not registered yields -3 instead of throwing.
        return value ?: -3
    }

    override fun size(): Int {
        // Returns elementsCount as it was passed in. The arrays are sized from the builder's
        // lists, so loops bounded by size() rely on the two matching.
        return elementsCount
    }

    override fun hasFlag(index: Int): Boolean {
        return elementOptionals[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is GeneratedSerialDescriptor) {
            // The element count is compared first so that the loop below stays within other's
            // children.
            if (serialName == other.getName() && typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) && elementsCount == other.size()) {
                for (index in 0 until elementsCount) {
                    // Children are compared only by name and kind, not by deep equality.
                    // Differences deeper than the first level therefore do not affect the result.
                    if (elementDescriptors[index].getName() != other.getChildAt(index).getName() || elementDescriptors[index].kind != other.getChildAt(index).kind) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return hashCodeLazy.value
    }

    override fun toString(): String {
        // For example, serialName Point with elements x and y whose children are named Int gives
        // "Point(x: Int, y: Int)".
        return (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
            "${getNameAt(it)}: ${getChildAt(it).getName()}"
        }
    }

    override fun getChildAt(index: Int): Declaration {
        return elementDescriptors[index]
    }
}
