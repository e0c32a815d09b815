/*
 * Supplies the content for two navigation destinations, as a four-argument composable lambda that
 * takes the animated scope, back-stack entry, Composer and changed flags. The mode fixed at
 * construction picks the screen, and it also decides what type payload must be. Mode 0 casts it to
 * AudioPlayerService for the share-image preview. Any other mode casts it to MutableState and
 * gives ProfileScreen a remembered reset action. Each branch wraps its screen in a matching pair
 * of trace start and trace end calls.
 */
package app.login;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import app.playback2.AudioPlayerService;

import app.ui.ShareImageComponents;

import app.ui.profile.ResetFlagAction;

import composeutil.ComposeArgs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class NavDestinationContent implements Function4 {
   public final NavHostController navController;
   /**
    * Its runtime type must match the mode, or the cast in invoke throws ClassCastException.
    */
   public final Object payload;
   public final int mode;

   public NavDestinationContent(NavHostController navController, Object payload, int mode) {
      this.mode = mode;
      this.navController = navController;
      this.payload = payload;
   }

   @Override
   public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
      int mode = this.mode;
      AnimatedContentScope animatedContentScope = (AnimatedContentScope)p0;
      NavBackStackEntry navBackStackEntry = (NavBackStackEntry)p1;
      Composer composer = (Composer)p2;
      // Derives the changed flags for this call from the raw Integer and the two receiver
      // arguments; the result is only passed to tracing.
      int n = ComposeArgs.changed((Integer)p3, animatedContentScope, "$this$composable", navBackStackEntry, "it");
      switch (mode) {
         case 0:
            // Tracing is guarded on both sides, so a start call is only made when an end call will
            // follow in the same branch.
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(-1741928828, n, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:926)");
            }

            ShareImageComponents.ShareImagePreviewScreen(this.navController, (AudioPlayerService)this.payload, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return Unit.INSTANCE;
         default:
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(-311131727, n, -1, "com.example.AIPodcast.AppScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:979)");
            }

            // A remembered slot keeps one ResetFlagAction across recompositions. A new one is
            // created only when the slot is empty, that is, on the first composition of this spot.
            Object remembered = composer.rememberedValue();
            if (remembered == Composer.Companion.getEmpty()) {
               remembered = new ResetFlagAction((MutableState)this.payload, 15);
               composer.updateRememberedValue(remembered);
            }

            Function0 resetAction = (Function0)remembered;
            // The same remembered action instance is given to ProfileScreen every time, so
            // recomposition does not hand it a new lambda.
            ProfileScreenKt.ProfileScreen(this.navController, resetAction, composer, 48);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return Unit.INSTANCE;
      }
   }
}
