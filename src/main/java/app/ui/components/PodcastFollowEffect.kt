/*
 * Applies a pending follow result once it is set and not busy. It forwards a non-blank query text,
 * or else, when the flag is true, the podcast's name, and then clears both states.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alderel.AIPodcast.data.models.Podcast

class PodcastFollowEffect(
    private val onNameResolved: (String) -> Unit,
    private val podcast: Podcast,
    private val onQueryChanged: (String) -> Unit,
    private val pendingFlag: MutableState<Boolean?>,
    private val isBusy: State<Boolean>,
    private val queryText: State<String?>,
    private val pendingReset: MutableState<Any?>,
) {
    fun invoke() {
        // A null flag means nothing is pending. Returning while busy leaves the flag set, so a
        // later run can still act on it.
        val pending: Boolean = pendingFlag.value ?: return
        if (isBusy.value) return
        val resolvedQuery: String? = queryText.value
        if (!resolvedQuery.isNullOrBlank()) {
            onQueryChanged.invoke(resolvedQuery)
        } else if (pending) {
            onNameResolved.invoke(podcast.name)
        }
        pendingReset.value = null
        pendingFlag.value = null
    }
}
