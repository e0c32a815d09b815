/*
 * Stores the full argument list of one HomeScreenKt.HomeEpisodesTabPage call and replays it when
 * Compose invokes this object with a Composer. The tab, episodes state, loading flag, title and
 * five callbacks are kept as given and passed back in the same order. The Integer argument is
 * unboxed and discarded.
 */
package app.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.home.HomeTab;
import app.home.HomeTabEpisodesState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenStateWrapper implements Function2 {
   public final HomeTab role;
   public final HomeTabEpisodesState uiState;
   public final boolean isLoading;
   public final String title;
   public final Function1 onSelect;
   public final Function0 onBack;
   public final Function0 onRetry;
   public final Function1 onChange;
   public final Function0 onDismiss;
   /**
    * The changed bits of the original call, which are normalized with bit 1 added on each replay.
    */
   public final int changed;

   public ScreenStateWrapper(HomeTab role, HomeTabEpisodesState uiState, boolean isLoading, String title, Function1 onSelect, Function0 onBack, Function0 onRetry, Function1 onChange, Function0 onDismiss, int changed) {
      this.role = role;
      this.uiState = uiState;
      this.isLoading = isLoading;
      this.title = title;
      this.onSelect = onSelect;
      this.onBack = onBack;
      this.onRetry = onRetry;
      this.onChange = onChange;
      this.onDismiss = onDismiss;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      Composer composer = (Composer)p0;
      ((Integer)p1).intValue();
      // Because the lowest bit is ORed in before normalizing, every replay passes flags with that
      // bit set, whatever was stored.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      // The order must match the HomeEpisodesTabPage parameters, with the composer and flags last.
      HomeScreenKt.HomeEpisodesTabPage(this.role, this.uiState, this.isLoading, this.title, this.onSelect, this.onBack, this.onRetry, this.onChange, this.onDismiss, composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
