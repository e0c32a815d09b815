/*
 * Adapts one of two dialog composables to the two-argument function shape that Compose uses to
 * restart a composable. The stored texts, click callback and changed flags are replayed into that
 * call each time invoke runs. The mode value picks the dialog, and the second invoke argument is
 * ignored.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionContent implements Function2 {
   public final int mode;
   public final String first;
   public final String second;
   public final Function0 onClick;
   public final int flags;

   /**
    * The first int becomes the flags and the second int becomes the mode, so the two are easy to
    * swap by mistake at a call site.
    */
   public ActionContent(int var1, int var2, String var3, String var4, Function0 var5) {
      this.mode = var2;
      this.first = var3;
      this.second = var4;
      this.onClick = var5;
      this.flags = var1;
   }

   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      // Bit 0 is set on the stored changed mask before it is passed on, which is the bit Compose
      // reads as a forced recomposition of the restarted scope.
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      // Mode 0 opens the markdown reader dialog, and any other value, for example 1 or 7, opens
      // the cover preview dialog.
      switch (this.mode) {
         case 0:
            ArticleMarkdownReaderKt.ArticleMarkdownReaderDialog(this.first, this.second, this.onClick, composer, changedFlags);
            return Unit.INSTANCE;
         default:
            PlaybackScreenKt.PlaybackCoverPreviewDialog(this.first, this.second, this.onClick, composer, changedFlags);
            return Unit.INSTANCE;
      }
   }
}
