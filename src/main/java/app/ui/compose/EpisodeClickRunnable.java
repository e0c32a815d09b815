/*
 * Turns a one-argument episode handler and a captured TopEpisode into a no-argument function, so a
 * click can fire the handler without supplying the episode.
 */
package app.ui.compose;

import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EpisodeClickRunnable implements Function0 {
   // selects which lambda body runs
   public final int classId;
   public final Function1 onClick;
   public final TopEpisode episode;

   public EpisodeClickRunnable(Function1 onClick, TopEpisode episode, int classId) {
      this.classId = classId;
      this.onClick = onClick;
      this.episode = episode;
   }

   @Override
   public final Object invoke() {
      Function1 onClick = this.onClick;
      TopEpisode episode = this.episode;
      // All four branches do the same thing: they call onClick with the episode and return Unit,
      // so classId does not change the result.
      switch (this.classId) {
         case 0:
            onClick.invoke(episode);
            return Unit.INSTANCE;
         case 1:
            onClick.invoke(episode);
            return Unit.INSTANCE;
         case 2:
            onClick.invoke(episode);
            return Unit.INSTANCE;
         default:
            onClick.invoke(episode);
            return Unit.INSTANCE;
      }
   }
}
