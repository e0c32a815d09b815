/*
 * Holds two shared composable lambdas, built once when the class is first used, that wrap
 * dispatcher indices 25 and 26.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class ScreenLambdasB {
   public static final ComposableLambda slotOne = ComposableLambdaKt.composableLambdaInstance(1515571717, false, new LambdaDispatcher(25));
   public static final ComposableLambda slotTwo = ComposableLambdaKt.composableLambdaInstance(-1601782775, false, new LambdaDispatcher(26));
}
