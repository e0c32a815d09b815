/*
 * Receives WeChat SDK callbacks for payments, passes each response to PaymentDialogs.onPayResp and
 * then finishes; incoming requests only finish the activity.
 */
package com.alderel.AIPodcast.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.payment.PaymentDialogs

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Uses PaymentDialogs.api rather than WeChatManager. A null api leaves the intent unhandled.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val api = PaymentDialogs.api
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest intent when an existing instance is
        // reused.
        setIntent(intent)
        val api = PaymentDialogs.api
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // The response type is not checked here, unlike WXEntryActivity, so every response goes to
        // onPayResp.
        PaymentDialogs.onPayResp(resp)
        finish()
    }
}
