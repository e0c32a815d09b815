package app.playback2

import android.os.Build
import android.util.Log
import app.account.AppStores
import app.account.AuthProvider
import app.account.SignedInUser
import app.auth.ErrorResult
import app.auth.SuccessResult
import app.auth.WeChatManager
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.WeChatLoginRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies launched from callbacks, chosen by the constructor. (code, null): the WeChat
 * sign-in code exchange launched by WXEntryActivity.
 */
class FollowConfirmCoroutine private constructor(
    private val kind: Int,
    private val code: String?,
) : suspend (CoroutineScope) -> Unit {

    constructor(code: String, completion: Continuation<*>?) : this(0, code)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            else -> exchangeWeChatCode(code!!)
        }
    }

    /**
     * POST wechat/login with the code WeChat returned and the state sent with the request; a
     * valid answer signs the user in (saved session, AppStores, RevenueCat) and ends in
     * SuccessResult, anything else in ErrorResult.
     */
    private suspend fun exchangeWeChatCode(code: String) {
        val state = WeChatManager.appId
        try {
            val response = ApiClient.api.loginWithWeChat(
                WeChatLoginRequest(
                    code = code,
                    state = state,
                    platform = "android",
                    deviceModel = Build.MODEL,
                    osVersion = Build.VERSION.RELEASE,
                    appVersion = "2.2.14"
                )
            )
            val body = response.body()
            val data = body?.data
            if (!response.isSuccessful || body == null || !body.success || data == null) {
                WeChatManager.stateFlow.value = ErrorResult(body?.error ?: "微信登录失败（${response.code()}）")
                return
            }
            val user = SignedInUser(data.userId, data.userName, data.avatarUrl, AuthProvider.WECHAT, WeChatManager.buildLoginJson(data))
            AppStores.saveSession(user)
            RevenueCatService.bindUser(user.id)
            WeChatManager.stateFlow.value = SuccessResult(user)
        } catch (cancelled: CancellationException) {
            // A newer code replaced this exchange.
            throw cancelled
        } catch (exception: Exception) {
            Log.e("WeChatManager", "微信登录失败", exception)
            WeChatManager.stateFlow.value = ErrorResult(exception.localizedMessage ?: "微信登录失败，请稍后重试")
        } finally {
            // The pending state is used once.
            if (WeChatManager.appId == state) WeChatManager.appId = null
        }
    }
}
