/*
 * Applies a selection event by kind. A set of items (kind 0) hides the view. A playlist (any other
 * kind) shows it and takes its name as the label.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

class SelectionCallback(
    private val selectionState: MutableState<*>,
    private val labelState: MutableState<*>,
    private val visibleState: MutableState<Boolean>,
    private val kind: Int,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val selected = value as Set<*>
                // The previous value is checked before it is overwritten, so the label changes
                // only on the first selection after an empty set.
                if ((selectionState.value as Set<*>).isEmpty()) {
                    (labelState as MutableState<Any?>).value = EpisodeSelection.SINGLE_CHINESE
                }
                (selectionState as MutableState<Any?>).value = selected
                visibleState.value = false
            }
            else -> {
                val selected = value as PlaylistWithEpisodes
                (selectionState as MutableState<Any?>).value = selected
                (labelState as MutableState<Any?>).value = selected.list.listName
                visibleState.value = true
            }
        }
    }
}
