/*
 * Holds four composable lambdas created once when the class loads, so dialog code can pass the
 * same instances on every composition rather than building new ones. Each passes false as the
 * tracked argument and wraps a block built with an integer argument.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {

    public static final ComposableLambda dialogLambdaA =
            ComposableLambdaKt.composableLambdaInstance(
                    -1546865917, false, new androidx.compose.runtime.changelist.a_2(8));

    public static final ComposableLambda dialogLambdaB =
            ComposableLambdaKt.composableLambdaInstance(
                    -1548700283, false, new androidx.compose.runtime.changelist.a_2(9));

    public static final ComposableLambda dialogLambdaC =
            ComposableLambdaKt.composableLambdaInstance(
                    -1895184310, false, new androidx.compose.ui.text.d(22));

    public static final ComposableLambda dialogLambdaD =
            ComposableLambdaKt.composableLambdaInstance(
                    251382155, false, new androidx.compose.ui.text.d(23));
}
