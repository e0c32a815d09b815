/*
 * Holds one ComposableLambda, created once at class initialization with a fixed group key and
 * false as its tracked flag.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder
{
    public static final ComposableLambda composableLambda =
        ComposableLambdaKt.composableLambdaInstance(-2064459421, false,
            new androidx.compose.ui.text.d(20));
}
