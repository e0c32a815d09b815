/*
 * Draws one of two composable contents from a single function object whose eight constructor
 * values are kept as untyped fields. Each public constructor fixes kind and stores its arguments
 * in a set order, and Content casts them back in that same order, so a constructor and its branch
 * must change together. Kind 0 renders a navigation top bar whose actions receive every captured
 * value. Kind 1 renders a download row with artwork, title, status text, progress or message, and
 * action buttons. invoke hands the caller's Composer and change flags on to Content.
 */
package app.ui.podcast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.login.clipRounded
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.EpisodeDownloadTarget
import app.ui.ComposableSlotLambda
import app.ui.MenuItemContent
import app.ui.compose.BackNavigationLambda
import app.ui.components.StableAsyncImage
import app.ui.components.NavigationTopAppBar as navigationTopAppBar
import app.ui.profile.OfflineDownloadMenuItems
import com.alderel.AIPodcast.data.models.Podcast

/** Composable content: the [PodcastDetailScreen] top bar (kind 0) or an offline download task row (kind 1). */
class PodcastDetailLambda private constructor(
    val kind: Int,
    val owner: Any,
    val text: String,
    val model: Any?,
    val flag: Boolean,
    val primarySlot: Any,
    val secondarySlot: Any,
    val tertiarySlot: Any,
) : Function2<Composer, Int, Unit> {

    /**
     * Stores the navigation controller as owner, the podcast as model and the three State holders
     * as the slots, in that order, so the kind 0 branch can read them back.
     */
    constructor(
        nav: NavHostController,
        text: String,
        podcast: Podcast?,
        flag: Boolean,
        uiStateFlow: State<PodcastDetailUiState>,
        effectiveFavoriteFlow: State<Boolean?>,
        localFavoriteState: State<Boolean>,
    ) : this(0, nav, text, podcast, flag, uiStateFlow, effectiveFavoriteFlow, localFavoriteState)

    /**
     * Stores the download target as owner, the item as model and the three callbacks as the slots
     * in menu, cancel, pause order; the kind 1 branch casts them back in the same order.
     */
    constructor(
        target: EpisodeDownloadTarget,
        flag: Boolean,
        text: String,
        item: EpisodeDownloadItem,
        onOpenMenu: () -> Unit,
        onRequestCancel: () -> Unit,
        onRequestPause: () -> Unit,
    ) : this(1, target, text, item, flag, onOpenMenu, onRequestCancel, onRequestPause)

    // Body run through the compiled (Composer, changed flags) form of a composable lambda.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * Passes the Composer and changed flags to content unchanged, so this object can be used
     * wherever a composable function taking those two values is expected.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)

    @Composable
    private fun Content() {
        // Any kind other than 0 falls through to the download row; the public constructors set
        // only 0 or 1, and a slot holding the wrong type would fail with a ClassCastException at
        // the casts below.
        when (kind) {
            0 -> {
                val nav = owner as NavHostController
                val target = model as Podcast?
                val uiStateFlow = primarySlot as State<PodcastDetailUiState>
                val effectiveFavoriteFlow = secondarySlot as State<Boolean?>
                val localFavoriteState = tertiarySlot as State<Boolean>
                // Zero window insets mean the bar adds no system bar padding of its own; the
                // actions slot is built from all captured values, including the three State
                // holders.
                navigationTopAppBar(
                    title = PodcastDetailComposables.title,
                    navigationIcon = { BackNavigationLambda(nav, 4)() },
                    actions = ComposableSlotLambda(
                        nav,
                        text,
                        target,
                        flag,
                        uiStateFlow,
                        effectiveFavoriteFlow,
                        localFavoriteState,
                    ) as @Composable RowScope.() -> Unit,
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                    ),
                    windowInsets = WindowInsets(0, 0, 0, 0),
                )
            }

            else -> {
                val target = owner as EpisodeDownloadTarget
                val item = model as EpisodeDownloadItem
                val onOpenMenu = primarySlot as () -> Unit
                val onRequestCancel = secondarySlot as () -> Unit
                val onRequestPause = tertiarySlot as () -> Unit
                // When flag is true the row shows the status text in the error color, the item's
                // message, a menu button, and a trailing button that cancels; when false it shows
                // progress, and the trailing button pauses.
                val showCurrent = flag
                // The episode's own artwork wins. The podcast's image is used only when the
                // episode has none.
                val imageUrl = target.episode.imageUrl ?: target.podcast?.imageUrl
                // Fixed 56 dp artwork, a weighted middle column that takes the remaining width,
                // and a trailing column of buttons, all aligned to the top.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    StableAsyncImage(
                        url = imageUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .clipRounded(10.dp)
                            .background(MaterialTheme.colorScheme.surface),
                        contentScale = ContentScale.Crop,
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = target.episode.name,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodySmall,
                            color = if (showCurrent) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                        if (showCurrent) {
                            // A null message adds nothing, which leaves only the status text.
                            item.message?.let {
                                Text(
                                    text = it,
                                    style = MaterialTheme.typography.bodySmall,
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        } else if (item.phase == DownloadStatus.Downloading) {
                            // The bar is determinate only while the phase is Downloading, and
                            // progress is clamped to 0..1, so 1.3 draws a full bar and -0.2 an
                            // empty one. Any other phase without the flag shows the indeterminate
                            // bar below.
                            LinearProgressIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                progress = { item.progress.toFloat().coerceIn(0f, 1f) },
                            )
                        } else {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        }
                    }
                    Column {
                        if (showCurrent) {
                            IconButton(
                                onClick = onOpenMenu,
                                content = OfflineDownloadMenuItems.menuIcon,
                            )
                        }
                        // This button appears in both states; its click target and its
                        // MenuItemContent icon both switch on flag, so the two stay in step.
                        IconButton(
                            onClick = if (showCurrent) onRequestCancel else onRequestPause,
                            content = MenuItemContent(showCurrent, 1) as @Composable () -> Unit,
                        )
                    }
                }
            }
        }
    }
}
