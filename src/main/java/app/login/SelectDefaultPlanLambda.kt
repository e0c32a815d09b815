/*
 * Ensures selectedKey names an offered plan, keeping a key that is still listed and otherwise
 * falling back to the first plan of the chosen list.
 */
package app.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alderel.AIPodcast.data.models.WeChatPlanInfo
import kotlinx.coroutines.CoroutineScope

class SelectDefaultPlanLambda(
    private val useStateSource: Boolean,
    private val useList: Boolean,
    private val plans: ArrayList<WeChatPlanInfo>,
    private val plansState: State<List<WeChatPlanInfo>>,
    private val selectedKey: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // useStateSource false takes plansState; if it is true, useList false takes plans; both
        // true yield an empty list, which returns at once and leaves selectedKey unchanged.
        val source = when {
            !useStateSource -> plansState.value
            !useList -> plans
            else -> emptyList()
        }
        if (source.isEmpty()) return
        // Keep the current selection if it is still offered
        if (source.any { it.key == selectedKey.value }) return
        selectedKey.value = source.first().key
    }
}
