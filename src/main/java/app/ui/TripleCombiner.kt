/*
 * Bundles a list, a flag and a string into one Triple, unchanged.
 */
package app.ui

private suspend fun <T> combine(
    item: List<T>,
    item2: Boolean,
    item3: String,
): kotlin.Triple<List<T>, Boolean, String> = kotlin.Triple(item, item2, item3)
