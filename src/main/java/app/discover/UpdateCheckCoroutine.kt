/*
 * Runs one of four jobs, chosen by caseIndex, each ending with a write to a shared MutableState.
 * The first three write false after 2000ms, after 3000ms or after one frame. The last writes the
 * update info, so the state may hold false or an info object.
 */
package app.discover

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.compose.runtime.UpdateManager
import app.ui.screens.FrameCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class UpdateCheckCoroutine(
    private val visibleState: MutableState<Any?>,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        when (caseIndex) {
            0 -> {
                delay(2000)
                visibleState.value = false
            }
            1 -> {
                delay(3000)
                visibleState.value = false
            }
            2 -> {
                withFrameNanos(FrameCallback(27))
                visibleState.value = false
            }
            else -> {
                // The info is stored only when the check succeeds and shouldShowPopup approves it;
                // otherwise the state is left unchanged.
                val updateResult = UpdateManager.checkForUpdate(true)
                if (updateResult.isSuccess) {
                    val info = updateResult.getOrThrow()
                    if (UpdateManager.shouldShowPopup(info)) {
                        visibleState.value = info
                    }
                }
            }
        }
    }
}
