/*
 * Holds one composable lambda that is created when the class is loaded and shared through a static
 * field. It is not tracked, and its body is a LambdaDispatcher constructed with 21.
 */
package app.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.profile.LambdaDispatcher;

public abstract class ComposableHolder {

    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(
            -1746605997,
            false,
            new LambdaDispatcher(21)
    );
}
