/*
 * Holds the search field's fixed composable lambdas as static singletons created once at class
 * initialization, each with its own Compose group key and tracking off.
 */
package app.ui.podcast;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.ComposableLambdas;
import app.ui.ComposableSingletonLambda;

public abstract class SearchFieldLambdas {

    /**
     * Selectors 16 to 20 of ComposableLambdas and 19 to 20 of ComposableSingletonLambda follow on
     * from those used in EpisodeScreenLambdas.
     */
    public static final ComposableLambda searchIconLambda = ComposableLambdaKt.composableLambdaInstance(1564174444, false, new ComposableLambdas(16));
    public static final ComposableLambda searchClearLambda = ComposableLambdaKt.composableLambdaInstance(-245271571, false, new ComposableLambdas(17));
    public static final ComposableLambda searchHintLambda = ComposableLambdaKt.composableLambdaInstance(-140838531, false, new ComposableLambdas(18));
    public static final ComposableLambda searchSubmitLambda = ComposableLambdaKt.composableLambdaInstance(658735998, false, new ComposableLambdas(19));
    /**
     * ScreenContentLambda2 uses this as the content of the search field's clear button.
     */
    public static final ComposableLambda searchTrailingLambda = ComposableLambdaKt.composableLambdaInstance(-1910767753, false, new ComposableLambdas(20));
    public static final ComposableLambda searchLeadingLambda = ComposableLambdaKt.composableLambdaInstance(-97380234, false, new ComposableSingletonLambda(19));
    public static final ComposableLambda searchEmptyLambda = ComposableLambdaKt.composableLambdaInstance(-1093290761, false, new ComposableSingletonLambda(20));
}
