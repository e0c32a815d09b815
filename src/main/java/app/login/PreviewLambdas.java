/*
 * Three static, untracked ComposableLambda singletons built at class load from
 * ComposeLambdaDispatcher indices 22 to 24. ScreenLambdas continues that dispatcher at 25 to 29,
 * so the indices in the two files stay disjoint.
 */
package app.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * 缓存的可组合 lambda 实例。
 */
public abstract class PreviewLambdas {

    public static final ComposableLambda composableLambda1 = ComposableLambdaKt.composableLambdaInstance(1817946170, false, new app.ui.profile.ComposeLambdaDispatcher(22));
    public static final ComposableLambda composableLambda2 = ComposableLambdaKt.composableLambdaInstance(-58731301, false, new app.ui.profile.ComposeLambdaDispatcher(23));
    public static final ComposableLambda composableLambda3 = ComposableLambdaKt.composableLambdaInstance(898748155, false, new app.ui.profile.ComposeLambdaDispatcher(24));
}
