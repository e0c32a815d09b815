package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Effect body that runs [block] once (the load-more effects of the lazy lists). [completion] is
 * the unused continuation slot of the callers' constructor; every [caseId] does the same.
 */
class CoroutineLambda(
    val block: () -> Unit,
    completion: Continuation<Any?>?,
    val caseId: Int
) : suspend (CoroutineScope) -> Unit {

    // The block never suspends, so it returns directly.
    override suspend fun invoke(p1: CoroutineScope) {
        block.invoke()
    }
}
