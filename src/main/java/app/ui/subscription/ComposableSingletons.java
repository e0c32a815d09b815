/*
 * Creates three Compose lambdas once, in the static initializer, so every reader of these fields
 * shares the same instances. Each gets its own fixed key, false for tracked, and a body object
 * from LambdaDispatcher or ComposableLambda2 built with an integer argument.
 */
package app.ui.subscription;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.login.ComposableLambda2;
import app.ui.profile.LambdaDispatcher;

public abstract class ComposableSingletons {
   public static final ComposableLambda footerLambda;
    public static final ComposableLambda emptyLambda;
    public static final ComposableLambda headerLambda;
    static {
        headerLambda = ComposableLambdaKt.composableLambdaInstance(1928445068, false, new LambdaDispatcher(23));
        footerLambda = ComposableLambdaKt.composableLambdaInstance(-189122883, false, new ComposableLambda2(7));
        emptyLambda = ComposableLambdaKt.composableLambdaInstance(172136379, false, new ComposableLambda2(8));
    }
}
