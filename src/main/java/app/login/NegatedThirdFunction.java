/*
 * Maps an Integer to its negation divided by three, using Java integer arithmetic. The variant
 * given at construction picks a switch branch, but every branch, default included, computes the
 * same expression, so the result does not depend on the variant.
 */
package app.login;

import kotlin.jvm.functions.Function1;

public final class NegatedThirdFunction implements Function1<Integer, Integer> {
   /**
    * Selects a branch only; no value of it changes the output.
    */
   public final int variant;

   public NegatedThirdFunction(int variant) {
      this.variant = variant;
   }

   @Override
   public final Integer invoke(Integer p0) {
      switch (this.variant) {
         case 0:
            // Negation runs before division, and the division truncates toward zero: 7 gives -7/3
            // = -2, -7 gives 7/3 = 2, and 1 gives 0. Integer.MIN_VALUE stays the same when
            // negated, because of overflow, and gives -715827882. A null argument throws
            // NullPointerException when it is unboxed.
            return -((Integer)p0) / 3;
         case 1:
            return -((Integer)p0) / 3;
         case 2:
            return -((Integer)p0) / 3;
         case 3:
            return -((Integer)p0) / 3;
         case 4:
            return -((Integer)p0) / 3;
         case 5:
            return -((Integer)p0) / 3;
         case 6:
            return -((Integer)p0) / 3;
         case 7:
            return -((Integer)p0) / 3;
         case 8:
            return -((Integer)p0) / 3;
         case 9:
            return -((Integer)p0) / 3;
         case 10:
            return -((Integer)p0) / 3;
         case 11:
            return -((Integer)p0) / 3;
         case 12:
            return -((Integer)p0) / 3;
         case 13:
            return -((Integer)p0) / 3;
         case 14:
            return -((Integer)p0) / 3;
         case 15:
            return -((Integer)p0) / 3;
         case 16:
            return -((Integer)p0) / 3;
         case 17:
            return -((Integer)p0) / 3;
         case 18:
            return -((Integer)p0) / 3;
         case 19:
            return -((Integer)p0) / 3;
         case 20:
            return -((Integer)p0) / 3;
         case 21:
            return -((Integer)p0) / 3;
         case 22:
            return -((Integer)p0) / 3;
         case 23:
            return -((Integer)p0) / 3;
         case 24:
            return -((Integer)p0) / 3;
         case 25:
            return -((Integer)p0) / 3;
         case 26:
            return -((Integer)p0) / 3;
         case 27:
            return -((Integer)p0) / 3;
         case 28:
            return -((Integer)p0) / 3;
         default:
            // Variants above 28, and negative variants, land here and give the same result as the
            // listed cases.
            return -((Integer)p0) / 3;
      }
   }
}
