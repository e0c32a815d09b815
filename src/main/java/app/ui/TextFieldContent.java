/*
 * Restarts the description section composable from fifteen captured arguments and two changed flag
 * words. Each invoke replays the captured fields in constructor order, and the second invoke
 * argument is ignored. All three mode branches make the same call with the same values, so the
 * mode does not change what is rendered.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldContent implements Function2 {
   public final int mode;
   public final String title;
   public final Modifier modifier;
   public final String subtitle;
   public final String detail;
   /**
    * The text fields are passed through in the order they are declared, from title down to
    * placeholder, and this order must match the parameter order of the section.
    */
   public final String hint;
   public final String label;
   public final String value;
   public final String placeholder;
   public final boolean enabled;
   public final Function0 onAction;
   public final Boolean selected;
   public final String supportText;
   public final Function1 onChange;
   public final Function1 onFocus;
   public final boolean readOnly;
   /**
    * Changed flags for the first part of the section's parameters.
    */
   public final int flags;
   /**
    * Changed flags for the rest of the section's parameters, needed because one int cannot
    * describe all fifteen of them.
    */
   public final int flags2;

   /**
    * The last three ints are, in order, the first flags, the second flags and the mode. The mode
    * comes last even though it is the first field assigned.
    */
   public TextFieldContent(String var1, Modifier var2, String var3, String var4, String var5, String var6, String var7, String var8, boolean var9, Function0 var10, Boolean var11, String var12, Function1 var13, Function1 var14, boolean var15, int var16, int var17, int var18) {
      this.mode = var18;
      this.title = var1;
      this.modifier = var2;
      this.subtitle = var3;
      this.detail = var4;
      this.hint = var5;
      this.label = var6;
      this.value = var7;
      this.placeholder = var8;
      this.enabled = var9;
      this.onAction = var10;
      this.selected = var11;
      this.supportText = var12;
      this.onChange = var13;
      this.onFocus = var14;
      this.readOnly = var15;
      this.flags = var16;
      this.flags2 = var17;
   }

   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      switch (this.mode) {
         case 0: {
            // Only the first flag word gets bit 0, the forced recomposition bit, and the second
            // flag word is adjusted without it.
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
            // The composer and both flag words follow the fifteen captured arguments, matching the
            // section's parameter list.
            DescriptionSection.INSTANCE.DescriptionSectionContent(this.title, this.modifier, this.subtitle, this.detail, this.hint, this.label, this.value, this.placeholder, this.enabled, this.onAction, this.selected, this.supportText, this.onChange, this.onFocus, this.readOnly, composer, changedFlags, changedFlags2);
            return Unit.INSTANCE;
         }
         // This branch makes exactly the same call as mode 0.
         case 1: {
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
            DescriptionSection.INSTANCE.DescriptionSectionContent(this.title, this.modifier, this.subtitle, this.detail, this.hint, this.label, this.value, this.placeholder, this.enabled, this.onAction, this.selected, this.supportText, this.onChange, this.onFocus, this.readOnly, composer, changedFlags, changedFlags2);
            return Unit.INSTANCE;
         }
         // Every other mode also makes exactly the same call, so any mode value gives the same
         // result.
         default: {
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
            DescriptionSection.INSTANCE.DescriptionSectionContent(this.title, this.modifier, this.subtitle, this.detail, this.hint, this.label, this.value, this.placeholder, this.enabled, this.onAction, this.selected, this.supportText, this.onChange, this.onFocus, this.readOnly, composer, changedFlags, changedFlags2);
            return Unit.INSTANCE;
         }
      }
   }
}
