/*
 * Adapts a CuratedLibraryViewModel call into a no-argument function that returns Unit, with
 * classId choosing whether it refreshes or loads more.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Function0 {
   // selects which lambda body runs
   public final int classId;
   public final CuratedLibraryViewModel viewModel;

   public ActionRunnable(CuratedLibraryViewModel viewModel, int classId) {
      this.classId = classId;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      CuratedLibraryViewModel viewModel = this.viewModel;
      // Ids 0 and 2 refresh, while 1 and every other value load more, so an out-of-range id such
      // as 7 falls through to loadMore.
      switch (this.classId) {
         case 0:
            viewModel.refresh();
            return Unit.INSTANCE;
         case 1:
            viewModel.loadMore();
            return Unit.INSTANCE;
         case 2:
            viewModel.refresh();
            return Unit.INSTANCE;
         default:
            viewModel.loadMore();
            return Unit.INSTANCE;
      }
   }
}
