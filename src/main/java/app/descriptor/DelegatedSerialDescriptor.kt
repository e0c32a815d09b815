/*
 * Presents an existing Declaration under a different serial name. Every overridden member forwards
 * to original except getName, which returns serialName. Element names, indices, children, flags,
 * annotations and kind therefore always match the wrapped declaration.
 */
package app.descriptor

import app.network.BodyFactory

class DelegatedSerialDescriptor(@JvmField val serialName: String, @JvmField val original: Declaration) : Declaration {
    override fun getAnnotations(): List<Annotation> = original.annotations

    override fun getKind(): BodyFactory = original.kind

    override fun isExternal(): Boolean {
        return original.isExternal()
    }

    override fun indexOfName(name: String): Int {
        return original.indexOfName(name)
    }

    override fun size(): Int {
        return original.size()
    }

    override fun getNameAt(index: Int): String {
        return original.getNameAt(index)
    }

    override fun getTypesAt(index: Int): List<Annotation> {
        return original.getTypesAt(index)
    }

    override fun getChildAt(index: Int): Declaration {
        return original.getChildAt(index)
    }

    /**
     * This is the only member that is not forwarded. Callers see the new name, while every index
     * and child lookup still reflects original.
     */
    override fun getName(): String {
        return serialName
    }

    override fun hasFlag(index: Int): Boolean {
        return original.hasFlag(index)
    }

    override fun isInline(): Boolean = original.isInline
}
