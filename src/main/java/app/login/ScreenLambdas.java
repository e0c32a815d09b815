/*
 * Ten static, untracked ComposableLambda singletons created once at class load from two dispatcher
 * classes in app.ui.profile: LambdaDispatcher indices 13 to 17 and ComposeLambdaDispatcher indices
 * 25 to 29. The field names do not decide what a lambda renders; the dispatcher class and index
 * passed here do. Renaming a field changes nothing at runtime, while changing an index changes the
 * body.
 */
package app.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * 缓存的可组合 lambda 实例。
 */
public abstract class ScreenLambdas {

    /**
     * LambdaDispatcher indices 13 to 17 here and 18 to 20 in ComposeLambdas form one run, so a new
     * entry should take an unused index.
     */
    public static final ComposableLambda homeLambda = ComposableLambdaKt.composableLambdaInstance(887349774, false, new app.ui.profile.LambdaDispatcher(13));
    public static final ComposableLambda settingsLambda = ComposableLambdaKt.composableLambdaInstance(-847500923, false, new app.ui.profile.LambdaDispatcher(14));
    public static final ComposableLambda profileLambda = ComposableLambdaKt.composableLambdaInstance(1066627872, false, new app.ui.profile.ComposeLambdaDispatcher(25));
    public static final ComposableLambda playerLambda = ComposableLambdaKt.composableLambdaInstance(-607205820, false, new app.ui.profile.ComposeLambdaDispatcher(26));
    public static final ComposableLambda libraryLambda = ComposableLambdaKt.composableLambdaInstance(-1154602894, false, new app.ui.profile.LambdaDispatcher(15));
    public static final ComposableLambda searchLambda = ComposableLambdaKt.composableLambdaInstance(129086030, false, new app.ui.profile.LambdaDispatcher(16));
    public static final ComposableLambda historyLambda = ComposableLambdaKt.composableLambdaInstance(2118724718, false, new app.ui.profile.ComposeLambdaDispatcher(27));
    public static final ComposableLambda downloadLambda = ComposableLambdaKt.composableLambdaInstance(-1178681705, false, new app.ui.profile.ComposeLambdaDispatcher(28));
    public static final ComposableLambda aboutLambda = ComposableLambdaKt.composableLambdaInstance(657766146, false, new app.ui.profile.ComposeLambdaDispatcher(29));
    public static final ComposableLambda helpLambda = ComposableLambdaKt.composableLambdaInstance(-1532368101, false, new app.ui.profile.LambdaDispatcher(17));
}
