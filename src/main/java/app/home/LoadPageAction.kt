package app.home

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The coroutine body that loads [page] of [tab] under [token] (TabClickAction's load-more). */
class LoadPageAction(
    private val tab: HomeTab,
    private val page: Int,
    private val reset: Boolean,
    private val token: Long,
    private val viewModel: HomeFeedViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadPage(tab, page, reset, token)
    }
}
