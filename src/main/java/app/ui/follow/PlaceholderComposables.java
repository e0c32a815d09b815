/*
 * Three composable lambdas held as static singletons, built once when the class loads with
 * tracking off. The first two wrap LambdaDispatcher with 1 and 2, and the third wraps a_2 with 17.
 */
package app.ui.follow;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class PlaceholderComposables {
    public static final ComposableLambda firstComposable = ComposableLambdaKt.composableLambdaInstance(-30379208, false, new LambdaDispatcher(1));
    public static final ComposableLambda secondComposable = ComposableLambdaKt.composableLambdaInstance(-592130759, false, new LambdaDispatcher(2));
    public static final ComposableLambda thirdComposable = ComposableLambdaKt.composableLambdaInstance(1414179875, false, new androidx.compose.runtime.changelist.a_2(17));
}
