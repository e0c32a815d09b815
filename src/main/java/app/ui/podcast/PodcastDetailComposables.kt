package app.ui.podcast

import androidx.compose.runtime.Composable
import app.ui.components.NavigationBarTitle

/** Fixed pieces of the podcast detail page: its top bar's title. */
object PodcastDetailComposables {
    @JvmField val title: @Composable () -> Unit = { NavigationBarTitle("播客详情") }
}
