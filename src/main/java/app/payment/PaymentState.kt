package app.payment

/**
 * WeChat Pay progress of the current order, in PaymentDialogs.paymentState:
 * Idle (no order), Success (WeChat was opened with the order; the result is awaited), Processing
 * (WeChat reported the payment made; membership is being synced), Cancelled, Error(message, orderNo).
 */
sealed interface PaymentState

object PaymentStateIdle : PaymentState

object PaymentStateSuccess : PaymentState

object PaymentStateProcessing : PaymentState

object PaymentStateCancelled : PaymentState

data class PaymentStateError(val message: String, val orderNo: String?) : PaymentState
