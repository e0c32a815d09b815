/*
 * Keeps one static ComposableLambda, built once when the class loads with a fixed key and tracking
 * off, wrapping a LambdaDispatcher.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class ComposableCacheA {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(199967476, false, new LambdaDispatcher(18));
}
