/*
 * Holds three composable lambda singletons, each made once at class load from a LambdaDispatcher
 * with its own index, a fixed key and tracking turned off.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class ChartLambdas {
    public static final ComposableLambda content16 = ComposableLambdaKt.composableLambdaInstance(-378154538, false, new LambdaDispatcher(16));
    public static final ComposableLambda content17 = ComposableLambdaKt.composableLambdaInstance(2135190339, false, new LambdaDispatcher(17));
    public static final ComposableLambda content15 = ComposableLambdaKt.composableLambdaInstance(1880745696, false, new LambdaDispatcher(15));
}
