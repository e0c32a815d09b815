/*
 * Restarts one of three composable episode rows with the captured TopEpisode, click handler and
 * changed mask, using the Composer the caller passes in. classId 0 draws the curated row, 1 draws
 * the search result row, and any other value draws the search result card.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.podcast.EpisodeSearchContent;
import app.ui.search.SearchScreenKt;

public final class EpisodeLambda implements Function2 {
   // selects which lambda body runs
   public final int classId;
   public final TopEpisode episode;
   public final Function0 onClick;
   public final int changed;

   public EpisodeLambda(TopEpisode episode, Function0 onClick, int changed, int classId) {
      this.classId = classId;
      this.episode = episode;
      this.onClick = onClick;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerObject, Object flagsObject) {
      int flags;
      Composer composer = (Composer)composerObject;
      ((Integer)flagsObject).intValue();
      // The flags argument is only cast to Integer. Each branch sets bit 0 of changed, so 2
      // becomes 3, passes it through updateChangedFlags, and then returns Unit.
      switch (this.classId) {
         case 0:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            CuratedLibraryScreenKt.CuratedEpisodeRow(this.episode, this.onClick, composer, flags);
            return Unit.INSTANCE;
         case 1:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            EpisodeSearchContent.EpisodeResultRow(this.episode, this.onClick, composer, flags);
            return Unit.INSTANCE;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            SearchScreenKt.EpisodeResultCard(this.episode, this.onClick, composer, flags);
            return Unit.INSTANCE;
      }
   }
}
