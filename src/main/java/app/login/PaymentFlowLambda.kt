/*
 * Serves as a coroutine block with two behaviours fixed by which secondary constructor built it.
 * The episode form (mode 0) scrolls a lazy list to the first episode carrying a fixed tag, centres
 * it, waits, bumps a counter and reports key to onSelected. The payment form (mode 1) reads the
 * current payment state once and updates sheet visibility, a loading flag, subscription data,
 * toasts and payment dialogs. Each form fills only its own fields and leaves the rest null, so the
 * non-null assertions hold only on the matching path.
 */
package app.login

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import app.payment.PaymentDialogs
import app.payment.PaymentState
import app.payment.PaymentStateCancelled
import app.payment.PaymentStateError
import app.payment.PaymentStateProcessing
import app.payment.PaymentStateSuccess
import app.playback2.SubscriptionRepository
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Private so that mode always matches the set of fields filled in; unused fields default to null.
 */
class PaymentFlowLambda private constructor(
    private val mode: Int,
    private val key: String? = null,
    private val episodes: List<TopEpisode>? = null,
    private val listState: LazyListState? = null,
    private val onSelected: ((String) -> Unit)? = null,
    private val counter: MutableIntState? = null,
    private val context: Context? = null,
    private val paymentState: State<PaymentState>? = null,
    private val sheetVisible: MutableState<Boolean>? = null,
    private val isLoading: MutableState<Boolean>? = null
) : suspend (CoroutineScope) -> Unit {

    constructor(
        key: String?,
        context: Context,
        paymentState: State<PaymentState>,
        sheetVisible: MutableState<Boolean>,
        isLoading: MutableState<Boolean>
    ) : this(
        mode = 1,
        key = key,
        context = context,
        paymentState = paymentState,
        sheetVisible = sheetVisible,
        isLoading = isLoading
    )

    constructor(
        key: String?,
        episodes: List<TopEpisode>,
        listState: LazyListState,
        onSelected: (String) -> Unit,
        counter: MutableIntState
    ) : this(
        mode = 0,
        key = key,
        episodes = episodes,
        listState = listState,
        onSelected = onSelected,
        counter = counter
    )

    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 0) scrollToKey() else handlePayment()
    }

    private suspend fun scrollToKey() {
        // A null key ends the scroll path before any scrolling, counter change or callback.
        val key = key ?: return
        val episodes = episodes!!
        // No tagged episode gives -1, which coerceAtLeast turns into 0, the top of the list.
        val index = episodes.indexOfFirst { it.tags?.contains("首页免费") == true }.coerceAtLeast(0)
        val listState = listState!!
        listState.scrollToItem(index)
        // Waiting one frame lets the list lay out after the jump, so layoutInfo reflects the new
        // position.
        withFrameNanos {}
        // Center the target item in the viewport once it has been laid out
        val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
        if (info != null) {
            val vpStart = listState.layoutInfo.viewportStartOffset
            val vpEnd = listState.layoutInfo.viewportEndOffset
            val center = (vpStart + vpEnd) / 2f
            // Example: a viewport from 0 to 1000 gives a center of 500; an item at offset 100 with
            // size 200 has its middle at 200, so delta is -300 and scrollBy(-300) brings it to the
            // center.
            val delta = (info.offset + info.size / 2f) - center
            listState.scrollBy(delta)
        }
        // The counter increment and onSelected run only after this half-second pause.
        delay(500L)
        val counter = counter!!
        counter.intValue++
        onSelected!!.invoke(key)
    }

    private suspend fun handlePayment() {
        val context = context!!
        val sheetVisible = sheetVisible!!
        // The state is read once. Processing shows the sheet; Success, Cancelled and Error hide it
        // and dismiss the dialogs; any other state does nothing.
        when (val state = paymentState!!.value) {
            is PaymentStateSuccess -> {
                // The sheet is hidden and loading is set before any subscription call.
                setStateValue(sheetVisible, false)
                val isLoading = isLoading!!
                isLoading.value = true
                // Without a user key only the toast and dismissal happen; with one, subscription
                // and then quota are fetched first, in that order, before the toast.
                val currentWxUserKey = key
                if (currentWxUserKey == null) {
                    Toast.makeText(context, "支付成功，正在同步会员权益", Toast.LENGTH_SHORT).show()
                    PaymentDialogs.dismiss()
                } else {
                    SubscriptionRepository.fetchSubscription(currentWxUserKey)
                    SubscriptionRepository.refreshQuota(currentWxUserKey)
                    Toast.makeText(context, "支付成功，正在同步会员权益", Toast.LENGTH_SHORT).show()
                    PaymentDialogs.dismiss()
                }
            }
            is PaymentStateProcessing -> setStateValue(sheetVisible, true)
            is PaymentStateCancelled -> {
                setStateValue(sheetVisible, false)
                Toast.makeText(context, "已取消微信支付", Toast.LENGTH_SHORT).show()
                PaymentDialogs.dismiss()
            }
            is PaymentStateError -> {
                setStateValue(sheetVisible, false)
                // The error's own message becomes the toast text.
                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
                PaymentDialogs.dismiss()
            }
            else -> Unit
        }
    }
}
