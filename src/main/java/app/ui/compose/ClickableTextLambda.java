/*
 * Restarts one of four composable text-option rows with the captured text, selected state, click
 * handler and changed mask, using a Composer supplied by the caller. classId picks the target row,
 * and every row function takes the flags first, then the composer, text, handler and selection.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.podcast.PodcastDetailScreen;
import app.ui.profile.SettingsScreenKt;

public final class ClickableTextLambda implements Function2 {
   // selects which lambda body runs
   public final int classId;
   public final String text;
   public final boolean selected;
   public final Function0 onClick;
   public final int changed;

   public ClickableTextLambda(String text, boolean selected, Function0 onClick, int changed, int classId) {
      this.classId = classId;
      this.text = text;
      this.selected = selected;
      this.onClick = onClick;
      this.changed = changed;
   }

   /**
    * Takes the same fields with the boolean first, and that order is what tells this overload
    * apart; it always fixes classId to 1, the episode pagination footer.
    */
   public ClickableTextLambda(boolean selected, String text, Function0 onClick, int changed) {
      this.classId = 1;
      this.selected = selected;
      this.text = text;
      this.onClick = onClick;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerObject, Object flagsObject) {
      Composer composer = (Composer)composerObject;
      ((Integer)flagsObject).intValue();
      // The incoming flags are cast to Integer and never used, so a non-Integer throws
      // ClassCastException. Each branch ORs bit 0 into changed, so 4 becomes 5, before passing it
      // through updateChangedFlags.
      switch (this.classId) {
         case 0:
            CuratedLibraryScreenKt.sortOptionText(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.text, this.onClick, this.selected);
            return Unit.INSTANCE;
         case 1:
            PodcastDetailScreen.episodePaginationFooter(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.text, this.onClick, this.selected);
            return Unit.INSTANCE;
         case 2:
            PodcastDetailScreen.episodeSectionTabButton(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.text, this.onClick, this.selected);
            return Unit.INSTANCE;
         default:
            SettingsScreenKt.darkModeOptionRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.text, this.onClick, this.selected);
            return Unit.INSTANCE;
      }
   }
}
