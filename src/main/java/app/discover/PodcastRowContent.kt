package app.discover

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.search.PodcastCardContent
import com.alderel.AIPodcast.data.models.Podcast

/**
 * The search results' podcast rows (app.ui.search.PodcastListContent): row [index] is the result card
 * of podcasts[index]; a tap opens it through [onPodcastClick], the follow button gets the other three.
 */
fun PodcastRowContent(
    podcasts: List<Podcast>,
    onPodcastClick: (Podcast) -> Unit,
    onLoginRequired: () -> Unit,
    onFollowed: (String) -> Unit,
    onNameResolved: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val podcast = podcasts[index]
    Box(Modifier.clickable { onPodcastClick(podcast) }) {
        PodcastCardContent(0, podcast, onLoginRequired, onFollowed, onNameResolved)
    }
}
