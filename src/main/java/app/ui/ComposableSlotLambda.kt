/*
 * Draws one of three pieces of Compose UI, chosen by kind, behind a three-argument function object
 * that a host calls to render its slot. Each public constructor packs its arguments into six
 * untyped slots in a fixed order, and Content casts them back by the same positions. Kind 1 draws
 * two icon buttons and a follow action for a podcast, kind 2 draws the episode section header
 * wired to view-model callbacks, and kind 3 draws a summary card of an amount, a caption and a
 * reset date. The flag is shared by all three and changes what each one shows.
 */
package app.ui

import androidx.compose.animation.core.b_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.components.StateSetterLambda
import app.ui.podcast.EpisodeScreenLambdas
import app.ui.podcast.EpisodesTranslationUiState
import app.ui.podcast.NavigationClickAction
import app.ui.podcast.PodcastDetailClickHandler
import app.ui.podcast.PodcastDetailScreen
import app.ui.podcast.PodcastDetailUiState
import app.ui.podcast.PodcastDetailViewModel
import app.ui.podcast.SelectionCallback
import app.ui.profile.ResetFlagAction
import com.alderel.AIPodcast.data.models.Podcast
import kotlin.jvm.functions.Function3

/**
 * Composable slot content shared by several screens; [kind] selects which content is drawn.
 */
class ComposableSlotLambda private constructor(
    val kind: Int,
    val flag: Boolean,
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val captured5: Any?,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Stores navController, podcastId, podcast, uiState, followState and secondState in slots 0 to
     * 5 in that order, and kind 1 reads them back by those positions, so reordering either side
     * breaks the casts.
     */
    constructor(
        navController: NavHostController,
        podcastId: String,
        podcast: Podcast?,
        flag: Boolean,
        uiState: State<*>,
        followState: State<*>,
        secondState: State<*>,
    ) : this(1, flag, navController, podcastId, podcast, uiState, followState, secondState)
    /**
     * Puts expandedState in slot 4 and uiState in slot 5, the reverse of the parameter order, and
     * kind 2 reads slot 4 as a MutableState of Boolean and slot 5 as the state holding
     * PodcastDetailUiState.
     */
    constructor(
        episodesTranslationState: EpisodesTranslationUiState,
        flag: Boolean,
        viewModel: PodcastDetailViewModel,
        translationState: State<*>,
        navController: NavHostController,
        uiState: State<*>,
        expandedState: MutableState<*>,
    ) : this(2, flag, episodesTranslationState, viewModel, translationState, navController, expandedState, uiState)
    /**
     * Puts showNoteState in slot 4 and resetDate in slot 5, and the flag picks between the short
     * note under the title (false) and the divider with the tappable row (true).
     */
    constructor(
        flag: Boolean,
        title: String,
        caption: String,
        amount: String,
        unit: String,
        resetDate: String,
        showNoteState: MutableState<*>,
    ) : this(3, flag, title, caption, amount, unit, showNoteState, resetDate)

    // Body run through the compiled (receiver, Composer, changed flags) form of a composable lambda.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * The first argument is ignored, the second must be a Composer and the third an Int, or the
     * casts throw ClassCastException before anything is drawn.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(p2 as Composer, p3 as Int)
    }

    @Composable
    private fun Content() {
        // There is no else branch, so any other kind draws nothing. The private constructor means
        // only the public constructors above set kind, to 1 through 3 (kind 0 is not built: see README).
        when (kind) {
            1 -> {
                // Slots are read by position, so each cast here must match the order used by the
                // first secondary constructor.
                val navController = captured0 as NavHostController
                val podcastId = captured1 as String
                val callback = captured2 as Podcast?
                val uiState = captured3 as State<*>
                val state = captured4 as State<*>
                val expandedState = captured5 as State<*>
                // The click handler is rebuilt only when navController or podcastId changes, so
                // across recompositions with the same pair IconButton gets the same onClick
                // instance.
                val lambda = remember(navController, podcastId) {
                    b_2(17, navController, podcastId)
                }
                IconButton(
                    onClick = lambda,
                    content = EpisodeScreenLambdas.episodeActionLambda as @Composable () -> Unit,
                )
                // Reading uiState.value here ties this content to that state, so a new podcast in
                // the UI state triggers recomposition and may rebuild the second handler below.
                val podcast = (uiState.value as PodcastDetailUiState).podcast
                val lambda2 = remember(podcast, navController) {
                    b_2(18, podcast, navController)
                }
                // Enabled only while the UI state holds a podcast, and disabledContentColor is set
                // to the current content colour so the disabled icon keeps the colour it would
                // have when enabled.
                IconButton(
                    onClick = lambda2,
                    enabled = podcast != null,
                    colors = IconButtonDefaults.iconButtonColors(disabledContentColor = LocalContentColor.current),
                    content = EpisodeScreenLambdas.episodeHeaderLambda as @Composable () -> Unit,
                )
                // A podcast passed at construction wins, and when it is null the podcast from the
                // current UI state is used, so built with null and a state holding podcast P this
                // yields P.
                val podcast2 = callback ?: (uiState.value as PodcastDetailUiState).podcast
                // Both the follow state and the second state must hold a Boolean, or the cast
                // throws during composition.
                val followActionButton = state.value as Boolean
                val lambda4 = expandedState.value as Boolean
                // Keyed only on navController, so the same action instance is reused while the
                // controller stays the same.
                val lambda5 = remember(navController) {
                    NavigationClickAction(navController, 0)
                }
                PodcastDetailScreen.followActionButton(podcast2, flag, followActionButton, lambda4, lambda5)
            }
            2 -> {
                val episodesTranslationState = captured0 as EpisodesTranslationUiState
                val viewModel = captured1 as PodcastDetailViewModel
                val translationState = captured2 as State<*>
                val navController = captured3 as NavHostController
                @Suppress("UNCHECKED_CAST")
                val repository = captured4 as MutableState<Boolean>
                val state = captured5 as State<*>
                // Tab and sort order come from the same state snapshot, so the header never pairs
                // a tab from one state value with a sort order from another.
                val selectedTab = (state.value as PodcastDetailUiState).selectedTab
                val sortOrder = (state.value as PodcastDetailUiState).sortOrder
                val expanded = repository.value
                // remember has no keys, so this setter is built once on first composition and kept
                // across later recompositions.
                val mutableState = remember { StateSetterLambda(repository as MutableState<Any?>, 11) }
                // The two selection callbacks differ only in their last argument, 0 here and 1
                // below, and both are rebuilt only when viewModel changes.
                val lambda = remember(viewModel) {
                    SelectionCallback(viewModel, repository, 0)
                }
                val lambda2 = remember(viewModel) {
                    SelectionCallback(viewModel, repository, 1)
                }
                // The translation state is cast without a check to a State of Boolean before the
                // handler receives it.
                val lambda3 = remember(translationState, navController, viewModel) {
                    PodcastDetailClickHandler(navController, viewModel, translationState as State<Boolean>)
                }
                // The flag is passed as videoAvailable, and modifier is given as null explicitly.
                PodcastDetailScreen.EpisodeSectionHeader(
                    selectedTab = selectedTab,
                    sortOrder = sortOrder,
                    summaryExpanded = expanded,
                    onToggleExpand = mutableState,
                    episodesTranslationState = episodesTranslationState,
                    videoAvailable = flag,
                    onSelectTab = lambda,
                    onSelectSortOrder = lambda2,
                    onSelectVideo = lambda3,
                    modifier = null,
                )
            }
            3 -> {
                val title = captured0 as String
                val caption = captured1 as String
                val amount = captured2 as String
                val unit = captured3 as String
                @Suppress("UNCHECKED_CAST")
                val showNoteState = captured4 as MutableState<Boolean>
                val resetDate = captured5 as String
                // The outer column puts 20 dp of padding around the card and 12 dp between the
                // title block, the figures row and the optional footer.
                Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = title,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                        // The note under the title appears only when flag is false, which is the
                        // reverse of the footer condition further down.
                        if (!flag) {
                            Text(
                                text = "\u7545\u542c\u9996\u9875\u514d\u8d39\u6807\u8bc6\u5185\u5bb9\uff0c\u6bcf\u6708\u53e6\u53ef\u751f\u6210\u4e00\u6b21\u5176\u4ed6\u5185\u5bb9",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    // SpaceBetween keeps the amount and caption at the left edge and the reset
                    // date at the right edge, however wide the card is.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // Bottom alignment makes the smaller unit label sit level with the
                            // bottom of the larger amount text.
                            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
                                Text(
                                    text = amount,
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                // A blank unit, whether empty or only spaces, is left out
                                // entirely, so with unit "" only the amount is drawn and the 4 dp
                                // gap does not appear.
                                if (unit.isNotBlank()) {
                                    Text(
                                        text = unit,
                                        modifier = Modifier.padding(start = 4.dp),
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                }
                            }
                            Text(
                                text = caption,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // End alignment right-aligns the reset date and its fixed label under each
                        // other.
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                            Text(
                                text = resetDate,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                text = "\u91cd\u7f6e\u65e5\u671f",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    // The divider uses the outline variant colour at half alpha, drawn 8 dp below
                    // the figures row.
                    if (flag) {
                        HorizontalDivider(
                            modifier = Modifier.padding(top = 8.dp),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                        )
                        // Built once with showNoteState and reused, so taps always act on the
                        // state captured at first composition.
                        val lambda = remember { ResetFlagAction(showNoteState, 18) }
                        // clickable comes before padding, so the tap area also covers the 4 dp of
                        // vertical padding around the label.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = lambda)
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Text(
                                text = "\u989d\u5ea6\u8bf4\u660e",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}
