package app;

/**
 * Build constants, as a build's buildConfigField would generate them. WECHAT_APP_ID is the WeChat
 * open-platform app id the app registers with (the same placeholder id WeChatManager and the
 * Application use); a blank id turns WeChat sign-in off.
 */
public final class BuildConfig {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private BuildConfig() {
    }
}
