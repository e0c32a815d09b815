/*
 * Adapts one of two navigation screens to the two-argument function shape that Compose uses to
 * restart a composable. It passes the stored navigation controller, the audio player service and
 * the changed flags on each invoke. The mode picks the screen, and the second invoke argument is
 * ignored.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.navigation.NavHostController;

import app.playback2.AudioPlayerService;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NavHostContent implements Function2 {
   public final int mode;
   public final NavHostController controller;
   public final AudioPlayerService route;
   public final int flags;

   /**
    * The constructor order is controller, service, flags and then mode, which is not the order of
    * the fields.
    */
   public NavHostContent(NavHostController var1, AudioPlayerService var2, int var3, int var4) {
      this.mode = var4;
      this.controller = var1;
      this.route = var2;
      this.flags = var3;
   }

   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      // Mode 0 shows the playback screen, and any other value shows the share-image preview
      // screen.
      switch (this.mode) {
         case 0:
            PlaybackScreenKt.PlaybackScreen(this.controller, this.route, composer, changedFlags);
            return Unit.INSTANCE;
         default:
            ShareImageComponents.ShareImagePreviewScreen(this.controller, this.route, composer, changedFlags);
            return Unit.INSTANCE;
      }
   }
}
