/*
 * Saves or shares the bitmap that is currently held in a Compose state. The file name is built
 * from two text parts, and the shared image helpers do the actual work.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveImageAction implements Function0 {
   public final int mode;
   public final String firstPart;
   public final String secondPart;
   public final Context context;
   public final MutableState bitmapState;

   public SaveImageAction(String var1, String var2, Context var3, MutableState var4, int var5) {
      this.mode = var5;
      this.firstPart = var1;
      this.secondPart = var2;
      this.context = var3;
      this.bitmapState = var4;
   }

   public final Object invoke() {
      // The bitmap is read when invoke runs, not when the action is built, so a bitmap rendered
      // later is still used.
      Bitmap bitmap = (Bitmap) this.bitmapState.getValue();
      // While no bitmap is present, the action does nothing and builds no file name.
      if (bitmap == null) {
         return Unit.INSTANCE;
      }
      String fileName = ShareImageComponents.buildImageFileName(this.firstPart, this.secondPart);
      // Mode 0 saves the image, and any other mode shares it under the same file name.
      switch (this.mode) {
         case 0:
            ShareImageComponents.saveBitmap(this.context, bitmap, fileName);
            return Unit.INSTANCE;
         default:
            ShareImageComponents.shareBitmap(this.context, bitmap, fileName);
            return Unit.INSTANCE;
      }
   }
}
