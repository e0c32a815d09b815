/*
 * Holds five composable lambda singletons made once at class load: three from LambdaDispatcher
 * with indexes 10 to 12 and two from a_2 with 25 and 26.
 */
package app.ui;

import androidx.compose.runtime.changelist.a_2;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

/**
 * Each has its own fixed key and tracking off, and the field number always equals the index given.
 */
public abstract class ScreenLambdas {
    public static final ComposableLambda content12 = ComposableLambdaKt.composableLambdaInstance(-1209621199, false, new LambdaDispatcher(12));
    public static final ComposableLambda content10 = ComposableLambdaKt.composableLambdaInstance(451005138, false, new LambdaDispatcher(10));
    public static final ComposableLambda content11 = ComposableLambdaKt.composableLambdaInstance(-842517725, false, new LambdaDispatcher(11));
    public static final ComposableLambda content26 = ComposableLambdaKt.composableLambdaInstance(-193683950, false, new a_2(26));
    public static final ComposableLambda content25 = ComposableLambdaKt.composableLambdaInstance(1945300727, false, new a_2(25));
}
