/*
 * Holds process-wide WeChat login state in static fields: a lazily built IWXAPI handle, a
 * coroutine scope on the default dispatcher, and a MutableStateFlow of AuthResult values. getWxApi
 * needs appContext to be set first, and it caches the handle it creates. resetLoginState puts the
 * flow back to its default unless it holds a FailedState or SuccessState2. buildLoginJson flattens
 * a login payload into a JSON string.
 */
package app.auth;

import android.content.Context;

import com.alderel.AIPodcast.data.models.WeChatLoginPayload;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.json.JSONObject;

public final class WeChatManager {

    /**
     * getWxApi returns null while this is null.
     */
    public static Context appContext;

    public static String appId;

    public static WeChatRegisterReceiver receiver;

    /**
     * Filled by the first getWxApi call that has a context, then reused by later calls.
     */
    public static IWXAPI wxApi;

    public static Job loginSession;

    public static final CoroutineScope scope;

    public static final MutableStateFlow<AuthResult> stateFlow;

    /**
     * Writes eleven payload values under fixed snake_case keys. A null payload throws inside the
     * try, so it also yields null.
     */
    public static final String buildLoginJson(WeChatLoginPayload payload) {
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", payload.getUserId());
            json.put("user_name", payload.getUserName());
            json.put("avatar_url", payload.getAvatarUrl());
            json.put("wechat_union_id", payload.getUnionId());
            json.put("wechat_open_id", payload.getOpenId());
            json.put("country", payload.getCountry());
            json.put("province", payload.getProvince());
            json.put("city", payload.getCity());
            json.put("gender", payload.getGender());
            json.put("scope", payload.getScope());
            json.put("platform", payload.getPlatform());
            result = json.toString();
        } catch (Throwable t) {
            // A failure becomes null, and a success is the JSON string.
            result = null;
        }
        return result;
    }

    public static void resetLoginState() {
        AuthResult current = stateFlow.getValue();
        // Values are matched by type, so any FailedState or SuccessState2 instance stays in place,
        // not only the shared constants.
        if (current instanceof FailedState || current instanceof SuccessState2) {
            return;
        } else {
            stateFlow.setValue(DefaultState.DEFAULT);
        }
    }

    public static IWXAPI getWxApi() {
        Context context;
        String appId = "YOUR_WECHAT_APP_ID";
        // A blank id or a missing context both give null before any handle is created.
        if (!StringsKt.isBlank(appId)) {
            if ((context = appContext) != null) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(context, appId, true);
                }
                return wxApi;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    static {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // The scope's Job has no parent, so its coroutines run until the scope itself is
        // cancelled.
        scope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(defaultDispatcher));
        stateFlow = StateFlowKt.MutableStateFlow(DefaultState.DEFAULT);
    }
}
