/*
 * Receives callbacks that the WeChat SDK delivers to this activity and routes each one. Payment
 * responses go to PaymentDialogs.onPayResp, and every other response is treated as a sign-in
 * result that updates WeChatManager.stateFlow. A sign-in is accepted only when its returned state
 * matches WeChatManager.appId and it carries a non-blank code. The code then starts a new
 * WeChatManager.loginSession on WeChatManager.scope, replacing any earlier one. The activity
 * finishes after each request or response it handles.
 */
package com.alderel.AIPodcast.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.auth.ErrorResult
import app.auth.SuccessState2
import app.auth.WeChatManager
import app.playback2.FollowConfirmCoroutine

import app.payment.PaymentDialogs

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.launch

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val api = WeChatManager.getWxApi()
        // A null api leaves the intent unhandled, so neither onReq nor onResp runs and finish is
        // never called.
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback when an existing instance is
        // reused.
        setIntent(intent)
        val api = WeChatManager.getWxApi()
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentDialogs.onPayResp(resp)
        } else {
            val stateFlow = WeChatManager.stateFlow

            val msg = resp as? SendAuth.Resp
            if (msg == null) {
                stateFlow.value = ErrorResult("收到未知的微信回调")
            } else if (msg.errCode == -4) {
                // Each failure path clears WeChatManager.appId, so a later callback carrying the
                // same state also fails the state check.
                WeChatManager.appId = null
                stateFlow.value = ErrorResult("用户拒绝授权")
            } else if (msg.errCode == -2) {
                WeChatManager.appId = null
                stateFlow.value = ErrorResult("已取消授权")
            } else if (msg.errCode != 0) {
                WeChatManager.appId = null
                // Any other non-zero code, for example -1, is reported with the code included in
                // the message.
                stateFlow.value = ErrorResult("微信授权失败（${msg.errCode}）")
            } else {
                val expectedState = WeChatManager.appId
                val returnedState = msg.state
                // Reject the callback when its state is missing or differs from the one sent with the request
                if (expectedState == null || returnedState == null || returnedState != expectedState) {
                    WeChatManager.appId = null
                    stateFlow.value = ErrorResult("授权状态校验失败，请重试")
                } else {
                    val code = msg.code
                    if (code == null || code.isBlank()) {
                        WeChatManager.appId = null
                        stateFlow.value = ErrorResult("微信返回的临时code为空")
                    } else {
                        val oldLoginSession = WeChatManager.loginSession
                        if (oldLoginSession != null) {
                            // Cancelling first means a second successful callback replaces the
                            // earlier login session instead of running alongside it.
                            oldLoginSession.cancel(null)
                        }
                        // SUCCESS is published before launch is called, so observers see it before
                        // FollowConfirmCoroutine has used the code.
                        stateFlow.value = SuccessState2.SUCCESS
                        WeChatManager.loginSession = WeChatManager.scope.launch(
                            block = FollowConfirmCoroutine(code, null)
                        )
                    }
                }
            }
        }
        // finish runs on every branch, including payment responses and all error cases.
        finish()
    }
}
