/*
 * Keeps four composable lambdas as static singletons. Each is built once when the class loads,
 * with its own fixed key and tracking turned off, and wraps an a_2 instance made with 18, 19, 20
 * or 21.
 */
package app.ui.follow;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(1156854168, false, new androidx.compose.runtime.changelist.a_2(18));
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-2110473848, false, new androidx.compose.runtime.changelist.a_2(19));
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-959989984, false, new androidx.compose.runtime.changelist.a_2(20));
    public static final ComposableLambda fourthLambda = ComposableLambdaKt.composableLambdaInstance(-1519782946, false, new androidx.compose.runtime.changelist.a_2(21));
}
