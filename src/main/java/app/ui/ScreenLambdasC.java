/*
 * Holds nine shared composable lambdas that are created once and reused by every composition. Each
 * field pairs a fixed Compose key with a dispatcher object chosen by its int argument. The class
 * is only a holder of static fields and is never instantiated.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.discover.LambdaDispatcher;

public abstract class ScreenLambdasC {
   /**
    * Three dispatcher kinds are mixed here: dispatcher indices 27 to 29, singleton lambda indices
    * 5 to 7, and composable lambda indices 0 to 2. Each index is used by only one slot.
    */
   public static final ComposableLambda slotOne = ComposableLambdaKt.composableLambdaInstance(-1608441241, false, new LambdaDispatcher(27));
   public static final ComposableLambda slotTwo = ComposableLambdaKt.composableLambdaInstance(175279720, false, new LambdaDispatcher(28));
   public static final ComposableLambda slotThree = ComposableLambdaKt.composableLambdaInstance(174520496, false, new ComposableSingletonLambda(5));
   public static final ComposableLambda slotFour = ComposableLambdaKt.composableLambdaInstance(-1903961248, false, new LambdaDispatcher(29));
   public static final ComposableLambda slotFive = ComposableLambdaKt.composableLambdaInstance(217373601, false, new ComposableLambdas(0));
   public static final ComposableLambda slotSix = ComposableLambdaKt.composableLambdaInstance(1595242473, false, new ComposableSingletonLambda(6));
   public static final ComposableLambda slotSeven = ComposableLambdaKt.composableLambdaInstance(831011706, false, new ComposableSingletonLambda(7));
   public static final ComposableLambda slotEight = ComposableLambdaKt.composableLambdaInstance(-1265257882, false, new ComposableLambdas(1));
   public static final ComposableLambda slotNine = ComposableLambdaKt.composableLambdaInstance(1226638055, false, new ComposableLambdas(2));
}
