/*
 * Builds an int table sized to the number of PlanTier constants, writing 1 through 5 into slots 0
 * through 4; for example, slot 3 holds 4. Each write sits in its own try, so a NoSuchFieldError
 * from reading PlanTier.FREE leaves that slot at zero while the other slots are still filled.
 */
package app.ui.subscription;

public abstract class StateMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[PlanTier.values().length];
      try {
         PlanTier tier = PlanTier.FREE;
         mapping[0] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         PlanTier tier = PlanTier.FREE;
         mapping[1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         PlanTier tier = PlanTier.FREE;
         mapping[2] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         PlanTier tier = PlanTier.FREE;
         mapping[3] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         PlanTier tier = PlanTier.FREE;
         mapping[4] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      $EnumSwitchMapping$0 = mapping;
   }
}
