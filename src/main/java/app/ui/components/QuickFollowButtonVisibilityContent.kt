/*
 * Content lambda for an animated-visibility block that renders the quick follow button. It keeps
 * every input given at construction. When invoked with the visibility scope, it forwards them in
 * the same order to QuickFollowButtonBody and runs that with the current composer. The shared
 * states (followed, status, busy, error) are passed as the same objects, so changes the body makes
 * to them are seen by whoever created them.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.alderel.AIPodcast.data.models.Podcast
import kotlinx.coroutines.CoroutineScope
import app.podcast.repository.PodcastRepository3

class QuickFollowButtonVisibilityContent(
    private val followed: Boolean,
    private val compact: Boolean,
    private val buttonState: PodcastQuickFollowButtonMetrics,
    private val backgroundColor: Long,
    private val modifier: Modifier,
    private val followedState: State<Boolean>,
    private val isFollowing: () -> Boolean,
    private val followLabelState: State<String>,
    private val followStatus: MutableState<Any?>,
    private val followScope: CoroutineScope,
    private val followViewModel: PodcastRepository3,
    private val podcast: Podcast,
    private val onFollowChange: (Boolean) -> Unit,
    private val followBusy: MutableState<Boolean>,
    private val followError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Providing Dp.Unspecified turns off the Material 3 minimum touch-target size inside this
        // block. The button is then laid out at the size its metrics give rather than padded up to
        // the minimum interactive size.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
            // The argument order must match QuickFollowButtonBody's constructor exactly. Several
            // parameters share types (Boolean, State, MutableState), so a swap would still
            // compile.
            QuickFollowButtonBody(
                followed,
                compact,
                buttonState,
                backgroundColor,
                modifier,
                followedState,
                isFollowing,
                followLabelState,
                followStatus,
                followScope,
                followViewModel,
                podcast,
                onFollowChange,
                followBusy,
                followError,
            ).invoke(currentComposer, 0)
        }
    }
}
