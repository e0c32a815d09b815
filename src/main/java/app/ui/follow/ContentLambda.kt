package app.ui.follow

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.lists.LazyListContent
import app.ui.widgets.adjustedContentPadding

/** Scrollable follow list with room below the last item. */
internal fun refreshableFollowList(content: @Composable () -> Unit): @Composable () -> Unit = {
    val contentPadding = adjustedContentPadding(PaddingValues(bottom = 24.dp))
    val listContent = remember(content) { LazyListContent(3, content) }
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
