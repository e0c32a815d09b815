/*
 * Captures every argument of one SubscriptionScreenKt.FeatureRow call so Compose can run it again
 * later with a fresh composer. invoke rebuilds the call from the stored fields. It reworks the
 * first flag word and passes the second one on unchanged.
 */
package app.ui.subscription;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconFunction implements Function2 {
   public final ImageVector icon;
   public final String title;
   public final String subtitle;
   public final Modifier modifier;
   public final String label;
   public final boolean selected;
   public final Function0 onClick;
   public final String description;
   public final Function0 onDismiss;
   /**
    * First flag word, saved at capture time; invoke ORs in 1 before passing it on.
    */
   public final int changedFlags;
   /**
    * Passed to FeatureRow exactly as it was captured.
    */
   public final int changedFlags2;

   public IconFunction(ImageVector icon, String title, String subtitle, Modifier modifier, String label, boolean selected, Function0 onClick, String description, Function0 onDismiss, int changedFlags, int changedFlags2) {
      this.icon = icon;
      this.title = title;
      this.subtitle = subtitle;
      this.modifier = modifier;
      this.label = label;
      this.selected = selected;
      this.onClick = onClick;
      this.description = description;
      this.onDismiss = onDismiss;
      this.changedFlags = changedFlags;
      this.changedFlags2 = changedFlags2;
   }

     @Override public Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Number)changedArg).intValue();
      // The flags come from the captured word, not from changedArg. For example, a saved 6 becomes
      // 7, and then updateChangedFlags adjusts it further.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      SubscriptionScreenKt.FeatureRow(this.icon, this.title, this.subtitle, this.modifier, this.label, this.selected, this.onClick, this.description, this.onDismiss, composer, updatedFlags, this.changedFlags2);
      return Unit.INSTANCE;
   }
}
