/*
 * Renders one discover-screen section by mapping a numeric section value to a title, a subtitle, a
 * slice of DiscoverUiState and a set of integer indices. It then passes them all to the shared
 * VoiceCloneSection composable. invoke picks the branch, and discoverSection builds the feed,
 * navigation, follow and toast handlers from the constructor's dependencies. Each handler is
 * cached with remember, so recompositions reuse it. The three MutableState holders are handed
 * unchanged to FollowPodcastHandler.
 */
package app.discover

import kotlinx.coroutines.CoroutineScope
import app.ui.compose.NavigationAction
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** Lazy list item of the discover screen; [section] selects which podcast section is shown. */
class DiscoverItem(
    val navController: NavHostController,
    val viewModel: DiscoverViewModel,
    val podcastSource: CoroutineScope,
    val context: Context,
    val uiState: State<DiscoverUiState>,
    val selectionState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val section: Int,
) {
    /**
     * Reading uiState.value during composition subscribes this call to that state, so a UI-state
     * change recomposes it and the branch receives the fresh section slice.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // In every branch feedIndex, followIndex and toastIndex carry one shared value while
        // navIndex is set on its own; for example, section 5 passes 1 for the first three and 2
        // for navIndex. Any value outside 0..7, negatives included, falls through to the else
        // branch and shows womenZone.
        when (section) {
            0 -> discoverSection(
                title = "语言学习者专区",
                subtitle = "语言入门，门槛低，适合初学者",
                state = uiState.value.languageBeginners,
                feedIndex = 4,
                navIndex = 6,
                followIndex = 4,
                toastIndex = 4,
            )

            1 -> discoverSection(
                title = "儿童专区",
                subtitle = "生动有趣，适合各年龄段儿童",
                state = uiState.value.kidsZone,
                feedIndex = 5,
                navIndex = 7,
                followIndex = 5,
                toastIndex = 5,
            )

            2 -> discoverSection(
                title = "韩语专区",
                subtitle = "听真实对话，探索韩国日常与流行文化",
                state = uiState.value.koreanZone,
                feedIndex = 6,
                navIndex = 8,
                followIndex = 6,
                toastIndex = 6,
            )

            3 -> discoverSection(
                title = "日语专区",
                subtitle = "从慢速练习到原声闲谈，培养自然语感",
                state = uiState.value.japaneseZone,
                feedIndex = 7,
                navIndex = 9,
                followIndex = 7,
                toastIndex = 7,
            )

            4 -> discoverSection(
                title = "全球精选",
                subtitle = "海外顶流播客",
                state = uiState.value.voiceClone,
                feedIndex = 3,
                navIndex = 4,
                followIndex = 3,
                toastIndex = 3,
            )

            5 -> discoverSection(
                title = "硅谷热门",
                subtitle = "科技圈高口碑与人气播客",
                state = uiState.value.siliconValley,
                feedIndex = 1,
                navIndex = 2,
                followIndex = 1,
                toastIndex = 1,
            )

            6 -> discoverSection(
                title = "投资者专区",
                subtitle = "投资理念、市场洞察与商业案例",
                state = uiState.value.investorZone,
                feedIndex = 8,
                navIndex = 10,
                followIndex = 8,
                toastIndex = 8,
            )

            7 -> discoverSection(
                title = "健康专区",
                subtitle = "身体健康、心理健康与自我提升",
                state = uiState.value.healthZone,
                feedIndex = 0,
                navIndex = 1,
                followIndex = 0,
                toastIndex = 0,
            )

            else -> discoverSection(
                title = "女性视角",
                subtitle = "女性创作者与女性话题优质播客",
                state = uiState.value.womenZone,
                feedIndex = 2,
                navIndex = 3,
                followIndex = 2,
                toastIndex = 2,
            )
        }
    }

    /**
     * Each remember is keyed only on the object it names, so a handler captures its index and, for
     * the follow handler, the three MutableState objects when it is first built. Changing those
     * later without changing the key keeps the old handler in use.
     */
    @Composable
    private fun discoverSection(
        title: String,
        subtitle: String,
        state: DiscoverSectionState,
        feedIndex: Int,
        navIndex: Int,
        followIndex: Int,
        toastIndex: Int,
    ) {
        // Every section goes through this one renderer; only the title, subtitle, state slice and
        // handlers differ between branches.
        VoiceCloneSection(
            title = title,
            subtitle = subtitle,
            state = state,
            navController = navController,
            onFeedClick = remember(viewModel) { FeedTab(viewModel, feedIndex) },
            onNavigate = remember(navController) { NavigationAction(navController, navIndex) },
            onFollowItem = remember(podcastSource) {
                // The follow handler is rebuilt only when podcastSource changes, not when
                // selectionState, searchState, loadingState or followIndex change.
                FollowPodcastHandler(
                    podcastSource,
                    selectionState,
                    searchState,
                    loadingState,
                    followIndex,
                )
            },
            onToast = remember(context) { ToastHandler(context, toastIndex) },
        )
    }
}
