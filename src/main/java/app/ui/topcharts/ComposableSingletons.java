/*
 * Holds three composable lambdas created once when the class loads. Each has a fixed key, tracking
 * switched off (false), and wraps one of the dispatcher objects, so every use shares the same
 * instance.
 */
package app.ui.topcharts;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.login.ComposableLambda2;
import app.ui.profile.LambdaDispatcher;

public abstract class ComposableSingletons {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1308161237, false, new LambdaDispatcher(25));
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-768302663, false, new ComposableLambda2(13));
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1634684454, false, new ComposableLambda2(14));
}
