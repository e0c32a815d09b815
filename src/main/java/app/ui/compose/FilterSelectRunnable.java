/*
 * Feeds a fixed value to a captured one-argument callback when invoked, with classId choosing the
 * value. The values differ in type across ids: sort options, audio languages, episode filters,
 * strings and booleans. The callback must therefore accept whatever type its id sends.
 */
package app.ui.compose;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.ui.podcast.EpisodeFilter;

public final class FilterSelectRunnable implements Function0 {
   // selects which lambda body runs
   public final int classId;
   public final Function1 onSelect;

   public FilterSelectRunnable(Function1 onSelect, int classId) {
      this.classId = classId;
      this.onSelect = onSelect;
   }

   @Override
   public final Object invoke() {
      // Ids pair off by kind: 0-1 send SortOption, 2-3 AudioLanguage, 4-5 and 10-11 strings, 6-7
      // EpisodeFilter, 8-9 boxed true and false, and 12-14 more strings. Any id of 15 or more, and
      // any negative id, sends "profile".
      switch (this.classId) {
         case 0:
            this.onSelect.invoke(SortOption.POPULAR);
            return Unit.INSTANCE;
         case 1:
            this.onSelect.invoke(SortOption.LATEST);
            return Unit.INSTANCE;
         case 2:
            this.onSelect.invoke(AudioLanguage.ORIGINAL);
            return Unit.INSTANCE;
         case 3:
            this.onSelect.invoke(AudioLanguage.CHINESE);
            return Unit.INSTANCE;
         case 4:
            this.onSelect.invoke("latest");
            return Unit.INSTANCE;
         case 5:
            this.onSelect.invoke("oldest");
            return Unit.INSTANCE;
         case 6:
            this.onSelect.invoke(EpisodeFilter.ALL);
            return Unit.INSTANCE;
         case 7:
            this.onSelect.invoke(EpisodeFilter.HOT);
            return Unit.INSTANCE;
         case 8:
            // The boolean literals are boxed to Boolean here, because invoke takes an Object.
            this.onSelect.invoke(true);
            return Unit.INSTANCE;
         case 9:
            this.onSelect.invoke(false);
            return Unit.INSTANCE;
         case 10:
            this.onSelect.invoke("30d");
            return Unit.INSTANCE;
         case 11:
            this.onSelect.invoke("all");
            return Unit.INSTANCE;
         case 12:
            this.onSelect.invoke("home");
            return Unit.INSTANCE;
         case 13:
            this.onSelect.invoke("discover");
            return Unit.INSTANCE;
         case 14:
            this.onSelect.invoke("follow");
            return Unit.INSTANCE;
         default:
            this.onSelect.invoke("profile");
            return Unit.INSTANCE;
      }
   }
}
