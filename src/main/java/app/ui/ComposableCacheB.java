/*
 * Follows the same pattern with a different key: one ComposableLambda wrapping a
 * ComposableSingletonLambda, created at class load and shared after that.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableCacheB {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(1263356247, false, new ComposableSingletonLambda(0));
}
