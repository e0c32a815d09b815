/*
 * Holds seven composable lambda instances that are created once during class initialization and
 * shared by every reader of these static fields.
 */
package app.ui.compose;

import androidx.compose.runtime.changelist.a_2;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.text.d;

public abstract class ComposableSingletons {
   /**
    * Each call passes a fixed integer key, false as the tracked flag, and a block object built
    * from a small integer; the seven keys are all distinct.
    */
   public static final ComposableLambda lambda0 = ComposableLambdaKt.composableLambdaInstance(334464336, false, new d(26));
   public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1121126161, false, new d(27));
   public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1306162819, false, new a_2(11));
   public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1197735909, false, new a_2(12));
   public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(1073606695, false, new a_2(13));
   public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-537842608, false, new a_2(14));
   public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(1330678654, false, new a_2(15));
}
