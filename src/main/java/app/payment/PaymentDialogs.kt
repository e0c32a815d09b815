package app.payment

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The WeChat Pay session: the pay API (created at app start), the order waiting for its result and
 * the payment state that the profile and subscription screens react to.
 */
object PaymentDialogs {
    @Volatile var api: IWXAPI? = null
    @Volatile var pendingOrderNo: String? = null
    val paymentState: MutableStateFlow<PaymentState> = MutableStateFlow(PaymentStateIdle)

    /** WeChat's pay result: 0 paid, -2 cancelled by the user, anything else failed. */
    fun onPayResp(resp: BaseResp) {
        val orderNo = pendingOrderNo
        paymentState.value = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> PaymentStateProcessing
            BaseResp.ErrCode.ERR_USER_CANCEL -> PaymentStateCancelled
            else -> PaymentStateError(resp.errStr?.takeIf { it.isNotBlank() } ?: "微信支付失败（${resp.errCode}）", orderNo)
        }
    }

    /** Ends the current order once its result has been handled. */
    fun dismiss() {
        pendingOrderNo = null
        paymentState.value = PaymentStateIdle
    }
}
