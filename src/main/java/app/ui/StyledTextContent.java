/*
 * Restarts one of two subtitle text composables from captured arguments. Each constructor fixes
 * the kind and stores its arguments in shared slots whose types depend on that kind. The invoke
 * method casts the slots back to the right types.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StyledTextContent implements Function2 {
   public final int kind;
   /**
    * For kind 0 this long is passed to the subtitle text call, and for kind 1 it is passed to the
    * selection colors call.
    */
   public final long packedValue;
   public final Object contentArg;
   /**
    * For kind 0 this slot holds a text style, and for kind 1 it holds the inner content lambda.
    */
   public final Object styleOrContent;
   public final int flags;

   /**
    * The text constructor sets kind 0, so invoke casts the slots to a string and a text style.
    */
   public StyledTextContent(String var1, TextStyle var2, long var3, int var5) {
      this.kind = 0;
      this.contentArg = var1;
      this.styleOrContent = var2;
      this.packedValue = var3;
      this.flags = var5;
   }

   /**
    * The selection colors constructor sets kind 1, so invoke casts the slots to a color and a
    * content lambda.
    */
   public StyledTextContent(long var1, Color var3, Function2 var4, int var5) {
      this.kind = 1;
      this.packedValue = var1;
      this.contentArg = var3;
      this.styleOrContent = var4;
      this.flags = var5;
   }

   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      // The casts are valid only because each constructor sets its own kind, so the kind and slot
      // types must be changed together.
      switch (this.kind) {
         case 0:
            PlaybackScreenKt.SubtitleText((String) this.contentArg, (TextStyle) this.styleOrContent, this.packedValue, composer, changedFlags);
            return Unit.INSTANCE;
         default:
            SubtitleSelectionColorsKt.ProvideSubtitleTextSelectionColors(this.packedValue, (Color) this.contentArg, (Function2) this.styleOrContent, composer, changedFlags);
            return Unit.INSTANCE;
      }
   }
}
