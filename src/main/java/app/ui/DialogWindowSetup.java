/*
 * Adjusts the platform window behind the Compose dialog that hosts the given view, once invoke
 * runs. The window is reached through the view's parent, and the mode decides how much is changed.
 * When the view is not yet inside a dialog window, the call does nothing, so it has to run after
 * the view is attached.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import androidx.compose.ui.window.DialogWindowProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogWindowSetup implements Function0 {
   public final int mode;
   public final View view;

   public DialogWindowSetup(View view, int n) {
      this.mode = n;
      this.view = view;
   }

   public final Object invoke() {
      ViewParent parent = this.view.getParent();
      // Only a parent that provides a dialog window is used, and any other parent, or no parent at
      // all, ends the call without changes.
      DialogWindowProvider provider = parent instanceof DialogWindowProvider ? (DialogWindowProvider) parent : null;
      if (provider == null) {
         return Unit.INSTANCE;
      }
      Window window = provider.getWindow();
      // A provider that has no window yet is treated the same as having no provider.
      if (window == null) {
         return Unit.INSTANCE;
      }
      switch (this.mode) {
         // Mode 0 only replaces the background and leaves the window's animations, format and
         // dimming as they are.
         case 0:
            window.setBackgroundDrawable(new ColorDrawable(0));
            return Unit.INSTANCE;
         default:
            // Transparent, undimmed dialog window without animations
            window.setWindowAnimations(0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFormat(-3);
            window.setDimAmount(0.0F);
            window.clearFlags(2);
            return Unit.INSTANCE;
      }
   }
}
