/*
 * Eleven ComposableLambda singletons, each created once during class initialization, so every read
 * returns the same instance and its identity stays stable across recompositions. Each pairs its
 * own fixed integer key with false as the tracked flag, and wraps a block built by a_2 or d with
 * its own integer argument.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons
{
    /**
     * Six blocks come from a_2, with arguments 1 to 6 in declaration order; the other five come
     * from d.
     */
    public static final ComposableLambda composableLambda1 =
        ComposableLambdaKt.composableLambdaInstance(-611688072, false,
            new androidx.compose.runtime.changelist.a_2(1));

    public static final ComposableLambda composableLambda2 =
        ComposableLambdaKt.composableLambdaInstance(395381686, false,
            new androidx.compose.runtime.changelist.a_2(2));

    /**
     * Each block's argument is written in its own initializer, so reordering the fields does not
     * change which block a field holds.
     */
    public static final ComposableLambda composableLambda3 =
        ComposableLambdaKt.composableLambdaInstance(2008963281, false,
            new androidx.compose.ui.text.d(17));

    public static final ComposableLambda composableLambda4 =
        ComposableLambdaKt.composableLambdaInstance(1501909640, false,
            new androidx.compose.runtime.changelist.a_2(3));

    public static final ComposableLambda composableLambda5 =
        ComposableLambdaKt.composableLambdaInstance(-508362486, false,
            new androidx.compose.runtime.changelist.a_2(4));

    public static final ComposableLambda composableLambda6 =
        ComposableLambdaKt.composableLambdaInstance(-126402097, false,
            new androidx.compose.ui.text.d(18));

    public static final ComposableLambda composableLambda7 =
        ComposableLambdaKt.composableLambdaInstance(-1023393765, false,
            new androidx.compose.runtime.changelist.a_2(5));

    public static final ComposableLambda composableLambda8 =
        ComposableLambdaKt.composableLambdaInstance(1076344665, false,
            new androidx.compose.runtime.changelist.a_2(6));

    public static final ComposableLambda composableLambda9 =
        ComposableLambdaKt.composableLambdaInstance(-1375128441, false,
            new androidx.compose.ui.text.d(19));

    /**
     * The d arguments run 17, 18, 19, 15 and 16 in declaration order; together with 20 in
     * ComposableLambdaHolder, no value repeats.
     */
    public static final ComposableLambda composableLambda10 =
        ComposableLambdaKt.composableLambdaInstance(-1194535260, false,
            new androidx.compose.ui.text.d(15));

    public static final ComposableLambda composableLambda11 =
        ComposableLambdaKt.composableLambdaInstance(690264935, false,
            new androidx.compose.ui.text.d(16));
}
