/*
 * Lets Compose restart one subtitle segment row. It captures every argument of that row once and
 * replays all of them, together with adjusted changed flags, each time invoke is called. The
 * second invoke argument is ignored, so the result depends only on the captured fields.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.AudioLanguage;
import com.alderel.AIPodcast.data.models.FullMappingSegment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SegmentPlayerContent implements Function2 {
   public final FullMappingSegment segment;
   public final boolean isSelected;
   public final AudioLanguage language;
   public final boolean isEnabled;
   public final boolean isLoading;
   public final boolean isExpanded;
   /**
    * The duration is kept as a long and passed through unchanged to the row.
    */
   public final long durationMs;
   public final Function0 onClick;
   /**
    * These are the changed flags recorded for the row's parameters at the time the row was
    * composed.
    */
   public final int changedFlags;

   public SegmentPlayerContent(FullMappingSegment var1, boolean var2, AudioLanguage var3, boolean var4, boolean var5, boolean var6, long var7, Function0 var9, int var10) {
      this.segment = var1;
      this.isSelected = var2;
      this.language = var3;
      this.isEnabled = var4;
      this.isLoading = var5;
      this.isExpanded = var6;
      this.durationMs = var7;
      this.onClick = var9;
      this.changedFlags = var10;
   }

   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      // Bit 0 is set before the flags are adjusted, which marks the restarted row as forced to
      // recompose.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      // The arguments are passed in the same order as the fields, and the composer and flags come
      // last.
      FullScreenSubtitleComponents.SubtitleSegmentItem(this.segment, this.isSelected, this.language, this.isEnabled, this.isLoading, this.isExpanded, this.durationMs, this.onClick, composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
