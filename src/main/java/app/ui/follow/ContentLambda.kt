package app.ui.follow

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.playback2.PlaybackSource
import app.ui.compose.EpisodeClickLambda
import app.ui.components.withMiniPlayerSafeArea
import com.alderel.AIPodcast.data.models.TopEpisode

/** Scrollable follow list with room below the last item. */
internal fun refreshableFollowList(content: @Composable () -> Unit): @Composable () -> Unit = {
    val contentPadding = PaddingValues(bottom = 24.dp).withMiniPlayerSafeArea()
    // Kind 3 adds the content as one item that fills the list.
    @Suppress("UNCHECKED_CAST")
    val listContent = remember(content) { EpisodeClickLambda(3, content as (TopEpisode, PlaybackSource) -> Unit) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        content = listContent
    )
}

/** Subtitle content shown with the subtitle selection colors. */
internal fun subtitleSelectionContent(content: @Composable () -> Unit): @Composable () -> Unit = {
    content()
}
