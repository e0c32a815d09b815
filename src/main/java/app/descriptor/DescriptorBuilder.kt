/*
 * Collects element metadata for GeneratedSerialDescriptor, which copies the four lists into
 * arrays. Index i of elementNames, elementDescriptors, elementAnnotations and elementOptionals
 * describes the same element. elementNameSet is used only to reject repeated names.
 */
package app.descriptor

class DescriptorBuilder(@JvmField val serialName: String) {
    @JvmField
    var annotations: List<Annotation> = emptyList()

    companion object {
        /** Registers an element without annotations that is not optional. */
        @JvmStatic
        fun addElement(builder: DescriptorBuilder, elementName: String, descriptor: Declaration) {
            val annotations = emptyList<Annotation>()
            // HashSet.add returns false for a name already seen, so the exception is thrown before
            // any list is touched. This keeps the four lists the same length.
            if (!builder.elementNameSet.add(elementName)) {
                throw IllegalArgumentException("Element with name '$elementName' is already registered in ${builder.serialName}")
            }
            builder.elementNames.add(elementName)
            builder.elementDescriptors.add(descriptor)
            builder.elementAnnotations.add(annotations)
            // Elements added here are never optional and carry no annotations. This false is what
            // GeneratedSerialDescriptor.hasFlag later reports for them.
            builder.elementOptionals.add(false)
        }
    }

    @JvmField
    val elementNames = ArrayList<String>()

    @JvmField
    val elementNameSet = HashSet<String>()

    @JvmField
    val elementDescriptors = ArrayList<Declaration>()

    @JvmField
    val elementAnnotations = ArrayList<List<Annotation>>()

    @JvmField
    val elementOptionals = ArrayList<Boolean>()
}
