/*
 * Creates three composable lambdas once, when the class loads, and shares them as static fields so
 * every caller reuses the same instance. Each is untracked (false) and wraps a block built from an
 * integer argument.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeSlotHolder {
    public static final ComposableLambda slotLambdaA = ComposableLambdaKt.composableLambdaInstance(
            1359069754, false, new androidx.compose.runtime.changelist.a_2(10));
    public static final ComposableLambda slotLambdaB = ComposableLambdaKt.composableLambdaInstance(
            -367181357, false, new androidx.compose.ui.text.d(24));
    public static final ComposableLambda slotLambdaC = ComposableLambdaKt.composableLambdaInstance(
            1233984690, false, new androidx.compose.ui.text.d(25));
}
