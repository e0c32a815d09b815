/*
 * Restarts one of five composables that take a single string, passing the captured text and
 * changed mask along with the Composer the caller supplies. classId 0 draws the curated-library
 * tag badge, 1 the saved-favorites empty state, 2 the podcast-list empty content, 3 the home
 * centered loading view, and any other value the home tag badge.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.login.HomeScreenKt;
import app.ui.profile.SavedFavoritesScreens;
import app.ui.search.PodcastListScreenKt;

public final class RouteContentLambda implements Function2 {
   // selects which lambda body runs
   public final int classId;
   public final String text;
   public final int changed;

   public RouteContentLambda(String text, int changed, int classId) {
      this.classId = classId;
      this.text = text;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerObject, Object flagsObject) {
      int flags;
      Composer composer = (Composer)composerObject;
      ((Integer)flagsObject).intValue();
      // The flags argument is only cast to Integer and then dropped. Every branch forces bit 0 of
      // changed on, so 8 becomes 9, and passes the result through updateChangedFlags.
      switch (this.classId) {
         case 0:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            CuratedLibraryScreenKt.TagBadge(this.text, composer, flags);
            return Unit.INSTANCE;
         case 1:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            SavedFavoritesScreens.EmptyState(this.text, composer, flags);
            return Unit.INSTANCE;
         case 2:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            PodcastListScreenKt.EmptyContent(this.text, composer, flags);
            return Unit.INSTANCE;
         case 3:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            HomeScreenKt.CenterLoading(this.text, composer, flags);
            return Unit.INSTANCE;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            HomeScreenKt.TagBadge(this.text, composer, flags);
            return Unit.INSTANCE;
      }
   }
}
