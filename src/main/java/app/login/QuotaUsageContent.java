/*
 * Replays a ProfileScreenKt.QuotaInfoCard call with its stored visibility flag, usage, limit and
 * changed flags whenever Compose invokes it with a Composer. Both switch branches make the same
 * call, so mode does not change behavior. The Integer argument is only checked for null and is
 * otherwise unused.
 */
package app.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.QuotaUsage;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QuotaUsageContent implements Function2 {
   public final boolean visible;
   public final QuotaUsage usage;
   /**
    * Boxed, so it can be null; it is passed on unchanged.
    */
   public final Long limit;
   public final int changed;
   public final int mode;

   public QuotaUsageContent(boolean visible, QuotaUsage usage, Long limit, int changed, int mode) {
      this.mode = mode;
      this.visible = visible;
      this.usage = usage;
      this.limit = limit;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      int mode = this.mode;
      Composer composer = (Composer)p0;
      ((Integer)p1).getClass();
      // Shared by both branches; each sets it before the call.
      int updatedFlags;
      switch (mode) {
         case 0:
            // The lowest bit is ORed in before normalizing, so QuotaInfoCard always receives flags
            // with that bit set.
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            ProfileScreenKt.QuotaInfoCard(this.visible, this.usage, this.limit, composer, updatedFlags);
            return Unit.INSTANCE;
         default:
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            ProfileScreenKt.QuotaInfoCard(this.visible, this.usage, this.limit, composer, updatedFlags);
            return Unit.INSTANCE;
      }
   }
}
