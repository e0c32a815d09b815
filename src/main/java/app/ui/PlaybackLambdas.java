package app.ui;

import androidx.compose.runtime.changelist.a_2;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

/**
 * Composable lambda singletons created once at class load. The integer key is the composer's
 * identity for each lambda, so keep the keys distinct.
 */
public abstract class PlaybackLambdas {
    public static final ComposableLambda content24 = ComposableLambdaKt.composableLambdaInstance(1166351613, false, new a_2(24));
    public static final ComposableLambda content9 = ComposableLambdaKt.composableLambdaInstance(1644323238, false, new LambdaDispatcher(9));
}
