/*
 * Three static, untracked ComposableLambda singletons whose bodies come from LoginLambdaDispatcher
 * indices 4 to 6, continuing the 0 to 3 range used in ComposeLambdas.
 */
package app.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * 缓存的可组合 lambda 实例。
 */
public abstract class DialogLambdas {

    public static final ComposableLambda dialogLambdaA = ComposableLambdaKt.composableLambdaInstance(-473673240, false, new LoginLambdaDispatcher(4));
    public static final ComposableLambda dialogLambdaB = ComposableLambdaKt.composableLambdaInstance(1775042409, false, new LoginLambdaDispatcher(5));
    public static final ComposableLambda dialogLambdaC = ComposableLambdaKt.composableLambdaInstance(-586905847, false, new LoginLambdaDispatcher(6));
}
