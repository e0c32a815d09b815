/*
 * Registers the app id with WeChat's API each time a broadcast arrives, using WeChatManager's
 * shared handle.
 */
package app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlinx.coroutines.CoroutineScope;

public final class WeChatRegisterReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        CoroutineScope scope = WeChatManager.scope;
        IWXAPI api = WeChatManager.getWxApi();
        // getWxApi gives null until WeChatManager.appContext is set, and then registration is
        // skipped.
        if (api != null) {
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }
}
