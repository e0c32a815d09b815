/*
 * Runs one playlist action as a suspend block. When kind is 0 it renames a saved playlist and
 * reports the outcome in a toast. Any other kind requests an order from SubscriptionRepository and
 * passes its app-pay parameters to the WeChat SDK. The payment path reports its outcome through
 * the shared PaymentDialogs state instead of returning it.
 */
package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.payment.PaymentDialogs
import app.payment.PaymentStateError
import app.payment.PaymentStateSuccess
import app.playback2.SubscriptionRepository
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type, so an instance can be handed straight to a coroutine
 * builder; the scope argument is never used.
 */
class PlaylistActionCoroutine(
    private val kind: Int,
    private val newName: String,
    private val playlistId: String,
    private val context: Context,
    private val submitting: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            // A null exception from the returned Result means the rename succeeded; submitting
            // must hold a String at this point or the cast throws.
            val error =
                SavedPlaylistManager
                    .renamePlaylist(
                        newName,
                        playlistId,
                        submitting.value as String,
                    ).exceptionOrNull()
            if (error == null) {
                Toast
                    .makeText(context, "重命名成功", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast
                    .makeText(context, error.message ?: "重命名失败", Toast.LENGTH_SHORT)
                    .show()
            }
            return
        } else {
            val result = SubscriptionRepository.createUnifiedOrder(newName, playlistId)
            val orderNo = result?.orderNo
            // The order is usable only when a result exists, succeeded, carries pay parameters and
            // has a non-blank order number; anything else falls through to the toast branch.
            if (result != null && result.success && result.appPayParams != null && orderNo != null && orderNo.isNotBlank()) {
                val params = result.appPayParams
                val state = PaymentDialogs.paymentState
                val api = PaymentDialogs.api
                if (api == null) {
                    state.value = PaymentStateError("微信 SDK 未初始化", orderNo)
                    return
                } else {
                    // Set before sendReq so the pending order number is already recorded when the
                    // client is launched.
                    PaymentDialogs.pendingOrderNo = orderNo
                    val req =
                        PayReq().apply {
                            appId = params.appid
                            partnerId = params.partnerid
                            prepayId = params.prepayid
                            packageValue = params.packageValue
                            nonceStr = params.noncestr
                            timeStamp = params.timestamp
                            sign = params.sign
                        }
                    // The success state reflects only that sendReq accepted the request, not that
                    // a payment completed.
                    if (api.sendReq(req)) { state.value = PaymentStateSuccess } else {
                        state.value =
                            PaymentStateError(
                                "无法唤起微信客户端",
                                orderNo,
                            )
                        return
                    }
                }
                return
            } else {
                // Only this failure branch resets submitting, and the toast uses result.error when
                // present, otherwise the fixed fallback text.
                submitting.value = false
                Toast
                    .makeText(
                        context,
                        result?.error ?: "下单失败，请稍后再试",
                        Toast.LENGTH_SHORT,
                    ).show()
                return
            }
        }
    }
}
