/*
 * Runs one of two suspend jobs, picked by the constructor used: centring one measured item in a
 * horizontal scroll, or reacting to the current payment state. Each constructor fills only the
 * fields its own mode reads. invoke dispatches on that mode, so the other mode's lateinit fields
 * stay unset and are never read. The coroutine scope argument is not used.
 */
package app.login

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import app.payment.PaymentDialogs
import app.payment.PaymentState
import app.payment.PaymentStateCancelled
import app.payment.PaymentStateError
import app.payment.PaymentStateProcessing
import app.playback2.SubscriptionRepository
import kotlinx.coroutines.CoroutineScope

class PaymentSyncTask : suspend (CoroutineScope) -> Unit {
    /**
     * Set only by the constructors: 0 selects the scroll job and 1 selects the payment job.
     */
    private var mode: Int = 0
    private var index: Int = 0
    private lateinit var items: List<*>
    private lateinit var scrollState: ScrollState
    /**
     * Item rectangles keyed by item index; their left and right edges are used as scroll
     * positions.
     */
    private lateinit var rects: MutableState<Map<Int, androidx.compose.ui.geometry.Rect>>
    private lateinit var visibleWidth: MutableIntState

    private lateinit var context: Context
    private lateinit var stateHolder: State<PaymentState>
    private var source: String? = null

    constructor(index: Int, items: List<*>, scrollState: ScrollState, rects: MutableState<Map<Int, androidx.compose.ui.geometry.Rect>>, visibleWidth: MutableIntState) {
        this.mode = 0
        this.index = index
        this.items = items
        this.scrollState = scrollState
        this.rects = rects
        this.visibleWidth = visibleWidth
    }

    constructor(source: String?, context: Context, stateHolder: State<PaymentState>) {
        this.mode = 1
        this.source = source
        this.context = context
        this.stateHolder = stateHolder
    }

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> scrollToIndex()
            1 -> syncMembership()
        }
    }

    private suspend fun scrollToIndex() {
        // Returns early until rectangles and a positive width are known and the index falls inside
        // items. An index with no rectangle also returns, on the next line.
        if (rects.value.isEmpty() || visibleWidth.intValue <= 0 || index >= items.size) return
        val rect = rects.value[index] ?: return
        // Scroll so that the item's centre lines up with the centre of the visible width.
        val centerX = rect.left + (rect.right - rect.left) / 2f
        // For left 500, right 700 and width 400, the centre is 600 and the target is 400. The
        // clamp keeps the target within 0..maxValue, so with maxValue 350 it scrolls to 350.
        val target = (centerX - visibleWidth.intValue / 2f).toInt().coerceIn(0, scrollState.maxValue)
        scrollState.animateScrollTo(target)
    }

    private suspend fun syncMembership() {
        // Any other state does nothing and leaves the dialog open. Processing is WeChat's "paid"
        // answer (Success only means WeChat was opened).
        when (val state = stateHolder.value) {
            is PaymentStateProcessing -> {
                // Without a source the dialog still closes with the same toast, but no
                // subscription or quota refresh runs.
                val targetSource = source
                if (targetSource == null) {
                    Toast.makeText(context, "支付成功，正在同步会员权益", Toast.LENGTH_SHORT).show()
                    PaymentDialogs.dismiss()
                    return
                }
                // Both calls finish before the toast and dismissal, and if either throws, the
                // dialog stays open.
                SubscriptionRepository.fetchSubscription(targetSource)
                SubscriptionRepository.refreshQuota(targetSource)
                Toast.makeText(context, "支付成功，正在同步会员权益", Toast.LENGTH_SHORT).show()
                PaymentDialogs.dismiss()
            }

            is PaymentStateCancelled -> {
                Toast.makeText(context, "已取消微信支付", Toast.LENGTH_SHORT).show()
                PaymentDialogs.dismiss()
            }

            is PaymentStateError -> {
                // The toast shows the error's own message.
                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
                PaymentDialogs.dismiss()
            }

            else -> Unit
        }
    }
}
