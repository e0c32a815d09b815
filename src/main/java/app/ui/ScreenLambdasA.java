/*
 * Holds ten composable lambdas that are created once, when the class is first used, and then
 * shared by every composition that reads them. Each field wraps a dispatcher object whose int
 * argument selects the body it runs. The class is abstract and has only static fields, so it works
 * purely as a holder and is never instantiated.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class ScreenLambdasA {
   /**
    * Each call passes a fixed int key that Compose uses to identify the lambda, and passes false
    * for tracking. This suits a block that is stored in a static final field and never replaced.
    */
   public static final ComposableLambda slotOne = ComposableLambdaKt.composableLambdaInstance(-1670359634, false, new LambdaDispatcher(19));
   /**
    * The slots alternate between two dispatcher kinds, and each index is used by only one slot
    * here: dispatcher indices 19 to 24 and singleton lambda indices 1 to 4.
    */
   public static final ComposableLambda slotTwo = ComposableLambdaKt.composableLambdaInstance(-195498205, false, new ComposableSingletonLambda(1));
   public static final ComposableLambda slotThree = ComposableLambdaKt.composableLambdaInstance(-1763980438, false, new LambdaDispatcher(20));
   public static final ComposableLambda slotFour = ComposableLambdaKt.composableLambdaInstance(-977629781, false, new LambdaDispatcher(21));
   public static final ComposableLambda slotFive = ComposableLambdaKt.composableLambdaInstance(605521521, false, new ComposableSingletonLambda(2));
   public static final ComposableLambda slotSix = ComposableLambdaKt.composableLambdaInstance(1406453235, false, new ComposableSingletonLambda(3));
   public static final ComposableLambda slotSeven = ComposableLambdaKt.composableLambdaInstance(-579194568, false, new LambdaDispatcher(22));
   public static final ComposableLambda slotEight = ComposableLambdaKt.composableLambdaInstance(1968754937, false, new LambdaDispatcher(23));
   public static final ComposableLambda slotNine = ComposableLambdaKt.composableLambdaInstance(-1805027192, false, new ComposableSingletonLambda(4));
   public static final ComposableLambda slotTen = ComposableLambdaKt.composableLambdaInstance(-468988307, false, new LambdaDispatcher(24));
}
