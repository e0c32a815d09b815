package app.auth

import com.alderel.AIPodcast.data.models.PhoneLoginPayload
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
     * With SupervisorJob, a failing child such as a countdown does not cancel the scope or its
     * other jobs.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mutableState: MutableStateFlow<AuthState> = MutableStateFlow(Idle)
    val state: StateFlow<AuthState> = mutableState.asStateFlow()
    val mutableCountdown: MutableStateFlow<Int> = MutableStateFlow(0)
    val countdown: StateFlow<Int> = mutableCountdown.asStateFlow()

    /**
     * Only Error and Success return to Idle. CodeSent and other states are left unchanged.
     */
    fun resetState() {
        when (mutableState.value) {
            is ErrorState, is SuccessState -> mutableState.value = Idle
            else -> Unit
        }
    }

    /**
     * Any failure while building yields null instead of throwing.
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
     * Prefers a non-blank "error", then "message", then the raw detail. Unparseable detail is
     * returned as is. For example, code 404 with text "Not Found" gives "404 Not Found".
     */
    fun errorMessage(code: Int, text: String?, detail: String?): String {
        if (!detail.isNullOrBlank()) {
            return runCatching {
                val json = org.json.JSONObject(detail)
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
