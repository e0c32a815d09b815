package app.auth;

import android.content.Context;

import app.common.coroutines.CoroutineLauncher;
import app.common.coroutines.CoroutineRunner;
import app.common.coroutines.DispatcherHolder;
import app.common.coroutines.LaunchedJob;
import app.flow.LoginStateStore;
import app.flow.ObservableState;
import app.flow.StateFlowFactory;

import com.alderel.AIPodcast.data.models.WeChatLoginPayload;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.scope.AppState;

import app.scheduling.CoroutineCtx;
import app.scheduling.DispatcherConstants;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class WeChatManager {

    public static Context appContext;

    public static String appId;

    public static WeChatRegisterReceiver receiver;

    public static IWXAPI wxApi;

    public static LaunchedJob loginSession;

    public static final LoginStateStore repository;

    public static final AppState scope;

    public static final ObservableState stateFlow;

    /**
     * Returns null instead of throwing if building the JSON fails. With JSONObject, a null value
     * removes the key rather than storing null.
     */
    public static final String buildLoginJson(WeChatLoginPayload payload) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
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
            result = Result.constructor_impl(json.toString());
        } catch (Throwable t) {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(t));
        }
        // A failed Result becomes null, and a successful one is the JSON string.
        return (String) (Result.isFailure_impl(result) ? null : result);
    }

    /**
     * Only FailedState and SuccessState2 survive. Any other value, including CancelledState, is
     * set back to DEFAULT.
     */
    public static void resetLoginState() {
        AuthResult current = (AuthResult) stateFlow.getValue();
        if (current instanceof FailedState || current instanceof SuccessState2) {
            return;
        } else {
            stateFlow.updateState(null, DefaultState.DEFAULT);
        }
    }

    /**
     * Creates the API once and caches it in wxApi. It returns null while appContext is unset, and
     * later calls reuse the first instance.
     */
    public static IWXAPI getWxApi() {
        Context context;
        String appId = "YOUR_WECHAT_APP_ID";
        if (!StringsKt.isBlank(appId)) {
            if ((context = appContext) != null) {
                if (wxApi == null) {
                    // The third argument asks the SDK to check the app signature.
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
        // Read only so that the holder is initialised before the scope is built.
        CoroutineCtx defaultDispatcher = DispatcherHolder.dispatcher;
        // The scope gets its own new job on the shared dispatcher, so work launched here is not
        // bound to any screen.
        scope = CoroutineRunner.createScope(CoroutineContext.Element.DefaultImpls.plus(CoroutineLauncher.createJob(), DispatcherConstants.dispatcher));
        // stateFlow must be built before repository, which wraps this same flow, so the two always
        // share one state.
        stateFlow = StateFlowFactory.create(DefaultState.DEFAULT);
        repository = new LoginStateStore(stateFlow);
    }
}
