/*
 * Creates five Compose lambdas once, when the class loads, so each field always refers to the same
 * instance. One body comes from LambdaDispatcher and four come from ComposableLambda2, each built
 * with its own integer argument.
 */
package app.ui.subscription;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.login.ComposableLambda2;
import app.ui.profile.LambdaDispatcher;

public abstract class ComposableSingletonsMain {
    public static final ComposableLambda buttonLambda;
    public static final ComposableLambda errorLambda;
    public static final ComposableLambda iconLambda;
    public static final ComposableLambda tipLambda;
    public static final ComposableLambda titleLambda;

    
    static {
        // Each composableLambdaInstance call passes a distinct fixed key and false for its tracked
        // flag.
        tipLambda = ComposableLambdaKt.composableLambdaInstance(1834395939, false, new LambdaDispatcher(24));
        titleLambda = ComposableLambdaKt.composableLambdaInstance(-1805344683, false, new ComposableLambda2(9));
        iconLambda = ComposableLambdaKt.composableLambdaInstance(713593532, false, new ComposableLambda2(10));
        buttonLambda = ComposableLambdaKt.composableLambdaInstance(-898990356, false, new ComposableLambda2(11));
        errorLambda = ComposableLambdaKt.composableLambdaInstance(-995378475, false, new ComposableLambda2(12));
    }
}
