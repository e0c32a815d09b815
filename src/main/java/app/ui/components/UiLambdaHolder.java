/*
 * Creates two composable lambdas once, when the class loads, and shares them as static fields.
 * Both are untracked (false) and wrap blocks built from integer arguments.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class UiLambdaHolder {
    public static final ComposableLambda podcastLambdaA =
            ComposableLambdaKt.composableLambdaInstance(-2127463312, false,
                    new androidx.compose.ui.text.d(21));
    public static final ComposableLambda podcastLambdaB =
            ComposableLambdaKt.composableLambdaInstance(-1335509426, false,
                    new androidx.compose.runtime.changelist.a_2(7));
}
