package util

/** The first of [values] that is neither null nor blank, or null. */
fun firstNonBlank(vararg values: String?): String? = values.firstOrNull { !it.isNullOrBlank() }
