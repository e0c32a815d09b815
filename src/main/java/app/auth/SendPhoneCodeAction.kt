/*
 * Sends one SMS code request and writes the outcome into PhoneAuthManager's shared flows.
 * PhoneAuthManager.requestCode creates and invokes one of these for each send. The request fields
 * are signed through SecurityHelper for the send-code path, and the resulting headers go with the
 * request. A good reply restarts the resend countdown and publishes CodeSent. Any failure
 * publishes ErrorState, and cancellation is rethrown.
 */
package app.auth

import android.os.Build
import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.SendPhoneCodeRequest
import com.alderel.AIPodcast.security.SecurityHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SendPhoneCodeAction(
    private val phoneNumber: String,
    private val revenueCatAnonymousId: String
) {
    suspend operator fun invoke() {
        try {
            val request = SendPhoneCodeRequest(
                phoneNumber = phoneNumber,
                revenueCatAnonymousId = revenueCatAnonymousId,
                platform = "android",
                deviceModel = Build.MODEL,
                osVersion = Build.VERSION.RELEASE,
                appVersion = "2.2.14"
            )
            // The fields reach buildPostAuthHeaders in this order, with null device values as
            // empty strings.
            val fields = linkedMapOf(
                "phone_number" to request.phoneNumber,
                "revenuecat_anonymous_id" to request.revenueCatAnonymousId,
                "platform" to request.platform,
                "device_model" to (request.deviceModel ?: ""),
                "os_version" to (request.osVersion ?: ""),
                "app_version" to (request.appVersion ?: "")
            )
            // The headers are built from the same path and values that the request body carries.
            val security = SecurityHelper.buildPostAuthHeaders("/api/phone/send-code", fields)
            val response = ApiClient.api.sendPhoneCode(
                apiKey = security.apiKey,
                timestamp = security.timestamp,
                signature = security.signature,
                nonce = security.nonce,
                request = request
            )
            val body = response.body()
            if (!response.isSuccessful) {
                PhoneAuthManager.mutableState.value = ErrorState(
                    PhoneAuthManager.errorMessage(
                        response.code(),
                        response.message(),
                        response.errorBody()?.string()
                    )
                )
                return
            }
            val data = body?.data
            if (body == null || !body.success || data == null) {
                PhoneAuthManager.mutableState.value = ErrorState(body?.error ?: "服务器未返回验证码发送结果")
                return
            }
            // If the server leaves these out, a 60 second cooldown and a 300 second lifetime are
            // used.
            val retryAfterSeconds = data.retryAfterSeconds ?: 60
            val expireInSeconds = data.expireInSeconds ?: 300
            // A previous countdown is stopped first, so two loops never write mutableCountdown at
            // once.
            PhoneAuthManager.countdownJob?.cancel()
            // A zero or negative cooldown launches no job and allows a resend at once.
            if (retryAfterSeconds <= 0) {
                PhoneAuthManager.mutableCountdown.value = 0
            } else {
                // Counts the resend cooldown down to zero, one step per second.
                PhoneAuthManager.countdownJob = PhoneAuthManager.scope.launch {
                    // With retryAfterSeconds 3, the loop emits 3, 2, 1 and 0, waiting one second
                    // after each nonzero value, about three seconds in all.
                    for (seconds in retryAfterSeconds downTo 0) {
                        PhoneAuthManager.mutableCountdown.value = seconds
                        if (seconds > 0) {
                            delay(1000L)
                        }
                    }
                }
            }
            // CodeSent is published after the countdown starts; the state and the countdown are
            // separate flows.
            PhoneAuthManager.mutableState.value = CodeSent(
                retryAfterSeconds = retryAfterSeconds,
                expireInSeconds = expireInSeconds,
                maskedPhone = data.phoneMasked
            )
        } catch (exception: Exception) {
            // In Kotlin this CancellationException is the JVM one, so every cancellation is
            // rethrown here.
            if (exception is CancellationException) throw exception
            // Any other exception, including network failures, ends in ErrorState rather than
            // propagating.
            Log.e("PhoneAuthManager", "发送手机验证码失败", exception)
            PhoneAuthManager.mutableState.value =
                ErrorState(exception.localizedMessage ?: "验证码发送失败，请稍后重试")
        }
    }
}
