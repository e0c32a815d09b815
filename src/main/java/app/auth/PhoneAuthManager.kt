/*
 * Runs SMS phone login as a process-wide singleton and exposes its progress as two StateFlows: the
 * login state (idle, code sent, error or success) and the seconds left before a resend. Sending a
 * code is delegated to SendPhoneCodeAction, which writes this object's mutableState,
 * mutableCountdown and countdownJob directly. verifyCode posts the code and, on success, stores
 * the session, binds RevenueCat and stops the countdown. Failures are published as ErrorState
 * rather than thrown, but coroutine cancellation is rethrown.
 */
package app.auth

import android.os.Build
import android.util.Log
import app.account.AuthProvider
import app.account.AppStores
import app.account.SignedInUser
import app.data.remote.ApiClient
import app.playback2.RevenueCatService
import com.alderel.AIPodcast.data.models.PhoneLoginPayload
import com.alderel.AIPodcast.data.models.PhoneLoginRequest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object PhoneAuthManager {
    var pendingSendJob: Job? = null
    var countdownJob: Job? = null
    /**
     * SupervisorJob keeps one failed child, such as a countdown, from cancelling the scope; jobs
     * launched here outlive the caller's coroutine.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mutableState: MutableStateFlow<AuthState> = MutableStateFlow(IdleState.IDLE)
    val state: StateFlow<AuthState> = mutableState.asStateFlow()
    val mutableCountdown: MutableStateFlow<Int> = MutableStateFlow(0)
    val countdown: StateFlow<Int> = mutableCountdown.asStateFlow()

    /**
     * Only terminal states are cleared; CodeSent and idle stay, so a code already sent remains
     * enterable.
     */
    fun resetState() {
        when (mutableState.value) {
            is ErrorState, is SuccessState -> mutableState.value = IdleState.IDLE
            else -> Unit
        }
    }

    /** Clears a finished attempt (error or success) before the next send or verify. */
    fun prepare() = resetState()

    /** Back to the start: the running request and the resend countdown stop, the state is idle. */
    fun reset() {
        // The jobs are cancelled before the flows are zeroed, so the countdown loop stops at its
        // next delay instead of ticking on after reset.
        pendingSendJob?.cancel()
        countdownJob?.cancel()
        mutableCountdown.value = 0
        mutableState.value = IdleState.IDLE
    }

    /** Sends the code by SMS; the device check is the anonymous RevenueCat id. */
    suspend fun requestCode(phone: String, revenueCatAnonymousId: String) = SendPhoneCodeAction(phone, revenueCatAnonymousId)()

    /**
     * Signs in with the SMS code: POST phone/login, then the session is saved to user_prefs (read
     * back at app start), published in AppStores and bound to RevenueCat.
     */
    suspend fun verifyCode(phone: String, code: String) {
        try {
            val response = ApiClient.api.loginWithPhone(
                PhoneLoginRequest(
                    phoneNumber = phone,
                    verificationCode = code,
                    platform = "android",
                    deviceModel = Build.MODEL,
                    osVersion = Build.VERSION.RELEASE,
                    appVersion = "2.2.14"
                )
            )
            // errorBody().string() reads the error body once; errorMessage prefers its error text
            // over the status line.
            if (!response.isSuccessful) {
                mutableState.value = ErrorState(errorMessage(response.code(), response.message(), response.errorBody()?.string()))
                return
            }
            val body = response.body()
            val data = body?.data
            // A 2xx reply still fails when the body is missing, success is false or data is null;
            // the server's own error text wins when present.
            if (body == null || !body.success || data == null) {
                mutableState.value = ErrorState(body?.error ?: "登录失败，请稍后重试")
                return
            }
            // toJson gives null if building the JSON throws, so the stored payload can be null.
            val user = SignedInUser(data.userId, data.userName, data.avatarUrl, AuthProvider.PHONE, data.toJson())
            // The session is saved and bound to RevenueCat before SuccessState is set, so
            // observers of success find it already stored.
            AppStores.saveSession(user)
            RevenueCatService.bindUser(user.id)
            countdownJob?.cancel()
            mutableCountdown.value = 0
            mutableState.value = SuccessState(user)
        } catch (cancelled: CancellationException) {
            // Rethrown so cancellation stops the caller instead of falling into the catch below as
            // an error.
            throw cancelled
        } catch (exception: Exception) {
            Log.e("PhoneAuthManager", "手机号登录失败", exception)
            mutableState.value = ErrorState(exception.localizedMessage ?: "登录失败，请稍后重试")
        }
    }

    /**
     * org.json drops a key whose value is put as null, so absent payload fields are left out
     * rather than written as null.
     */
    fun PhoneLoginPayload.toJson(): String? = runCatching {
        org.json.JSONObject().apply {
            put("user_id", userId)
            put("user_name", userName)
            put("avatar_url", avatarUrl)
            put("phone_e164", phoneE164)
            put("phone_masked", phoneMasked)
            put("platform", platform)
        }.toString()
    }.getOrNull()

    /**
     * Chooses the text to show: a non-blank detail wins, first its JSON "error", then "message",
     * else the raw detail. For example, {"error":"too many"} gives "too many", and plain "Bad
     * Gateway" fails to parse and is returned as is. Without detail, code 500 and text null give
     * "500".
     */
    fun errorMessage(code: Int, text: String?, detail: String?): String {
        if (!detail.isNullOrBlank()) {
            return runCatching {
                val json = org.json.JSONObject(detail)
                // optString returns an empty string for a missing key, so blank values fall
                // through to the next choice.
                json.optString("error").takeIf(String::isNotBlank)
                    ?: json.optString("message").takeIf(String::isNotBlank)
                    ?: detail
            }.getOrDefault(detail)
        }
        val message = buildString {
            append(code)
            append(" ")
            append(text ?: "")
        }.trim()
        return message.ifBlank { "请求失败，请稍后重试" }
    }
}
