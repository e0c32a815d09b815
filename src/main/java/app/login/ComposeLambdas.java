/*
 * Holds eight static ComposableLambda singletons. Each is built once at class load by
 * ComposableLambdaKt.composableLambdaInstance from an integer key, an untracked flag and a
 * dispatcher object, so composition reuses the same lambda instance instead of allocating one on
 * every recomposition.
 */
package app.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.text.selection.h_2;

/**
 * 缓存的可组合 lambda 实例。
 */
public abstract class ComposeLambdas {

    /**
     * The integer is the group key Compose associates with this lambda, so keep every key distinct
     * and unchanged. Entries that share a dispatcher class differ only by the index passed to its
     * constructor.
     */
    public static final ComposableLambda composableLambdaA = ComposableLambdaKt.composableLambdaInstance(-1810999856, false, new app.ui.profile.LambdaDispatcher(18));
    public static final ComposableLambda composableLambdaB = ComposableLambdaKt.composableLambdaInstance(-43315261, false, new app.ui.profile.LambdaDispatcher(19));
    public static final ComposableLambda composableLambdaC = ComposableLambdaKt.composableLambdaInstance(-1343216061, false, new h_2(1));
    public static final ComposableLambda composableLambdaD = ComposableLambdaKt.composableLambdaInstance(-30081541, false, new LoginLambdaDispatcher(0));
    public static final ComposableLambda composableLambdaE = ComposableLambdaKt.composableLambdaInstance(31905418, false, new LoginLambdaDispatcher(1));
    public static final ComposableLambda composableLambdaF = ComposableLambdaKt.composableLambdaInstance(945987087, false, new app.ui.profile.LambdaDispatcher(20));
    public static final ComposableLambda composableLambdaG = ComposableLambdaKt.composableLambdaInstance(1757756327, false, new LoginLambdaDispatcher(2));
    public static final ComposableLambda composableLambdaH = ComposableLambdaKt.composableLambdaInstance(764643998, false, new LoginLambdaDispatcher(3));
}
