/*
 * Serves as the replay body for one of two SubscriptionScreenKt calls, chosen by which constructor
 * built it. The shared fields hold different types for each kind. invoke casts them back and
 * passes them on with the composer and the adjusted flags.
 */
package app.ui.subscription;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchableFunction implements Function2 {
   /**
    * Set to 0 by the options constructor and 1 by the card constructor. invoke sends 0 to the
    * options section and any other value to the plan card.
    */
   public final int kind;
   public final Object first;
   public final Object second;
   /**
    * Holds onPlanSelected for kind 0 and the Modifier for kind 1, so the casts in each invoke
    * helper must match the constructor used.
    */
   public final Object third;
   public final boolean flag1;
   public final boolean flag2;
   public final Function0 onClick;
   public final int changedFlags;

   public SwitchableFunction(List options, PlanTier selectedPlan, Function1 onPlanSelected, boolean isLoading, boolean isRestoring, Function0 onRestorePurchasesClick, int changedFlags) {
      this.kind = 0;
      this.first = options;
      this.second = selectedPlan;
      this.third = onPlanSelected;
      this.flag1 = isLoading;
      this.flag2 = isRestoring;
      this.onClick = onRestorePurchasesClick;
      this.changedFlags = changedFlags;
   }

   public SwitchableFunction(String title, String description, boolean selected, boolean isCurrent, Modifier modifier, Function0 onClick, int changedFlags) {
      this.kind = 1;
      this.first = title;
      this.second = description;
      this.flag1 = selected;
      this.flag2 = isCurrent;
      // The modifier goes into third, not second, to match the cast in invokePlanOptionCard.
      this.third = modifier;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
   }

   @Override public Object invoke(Object composerArg, Object changedArg) {
      switch (this.kind) {
      case 0:
         return this.invokeOptionsSection((Composer)composerArg, ((Number)changedArg).intValue());
      default:
         return this.invokePlanOptionCard((Composer)composerArg, ((Number)changedArg).intValue());
      }
   }

   private Unit invokeOptionsSection(Composer composer, int changed) {
      List options = (List)this.first;
      PlanTier selectedPlan = (PlanTier)this.second;
      Function1 onPlanSelected = (Function1)this.third;
      // The changed argument is passed in, but the flags come from changedFlags with bit 0 set;
      // for example, 4 becomes 5.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      SubscriptionScreenKt.SubscriptionOptionsSection(options, selectedPlan, onPlanSelected, this.flag1, this.flag2, this.onClick, composer, updatedFlags);
      return Unit.INSTANCE;
   }

   private Unit invokePlanOptionCard(Composer composer, int changed) {
      String title = (String)this.first;
      String description = (String)this.second;
      Modifier modifier = (Modifier)this.third;
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      SubscriptionScreenKt.PlanOptionCard(title, description, this.flag1, this.flag2, modifier, this.onClick, composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
