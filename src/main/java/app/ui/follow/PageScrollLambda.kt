package app.ui.follow

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/** Animates [pagerState] to [page]; every [kind] behaves the same. */
public class PageScrollLambda(
    private val kind: Int,
    private val pagerState: PagerState,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused. This suspends until the scroll animation finishes or is
     * cancelled.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(page = page)
    }
}
