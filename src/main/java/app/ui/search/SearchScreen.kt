package app.ui.search

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.login.clipRounded
import app.playback2.PlaybackSource
import app.ui.components.LazyIcons
import app.ui.components.SearchFieldDefaults
import app.ui.components.StableAsyncImage
import com.alderel.AIPodcast.data.models.TopEpisode

/** Icons of the search bar (the bodies of discover LambdaDispatcher 0 and 2). */
object SearchLambdas {
    @JvmField val clearButtonIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Clear, contentDescription = "清空", tint = Color(SearchFieldDefaults.contentColor(currentComposer).toULong()))
    }
    @JvmField val backButtonIcon: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/** The label of the button closing the search results. */
object SearchComposables {
    @JvmField val lambda: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("返回") }
}

/** A results section title ("播客", "单集"), with "查看全部" when [showMore]. */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    showMore: Boolean = false,
    onMore: () -> Unit = {},
) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        )
        if (showMore) {
            Text(
                text = "查看全部",
                modifier = Modifier.clickable(onClick = onMore),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** One episode result: cover, podcast name, title and length. */
@Composable
fun EpisodeResultCard(episode: TopEpisode, onClick: () -> Unit) {
    val title = episode.nameZh?.trim()?.takeIf { it.isNotBlank() } ?: episode.name
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StableAsyncImage(
            url = episode.imageUrl ?: episode.podcastImageUrl,
            contentDescription = title,
            modifier = Modifier.size(56.dp).clipRounded(8.dp),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(1f)) {
            episode.podcastName?.takeIf { it.isNotBlank() }?.let {
                Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Text(title, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            episode.duration?.takeIf { it > 0 }?.let {
                Text("${it / 60}分钟", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** What the search page shows before a search: a hint. */
@Composable
fun PlaceholderView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("输入关键词，搜索播客和单集", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}
