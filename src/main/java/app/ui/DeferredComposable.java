/*
 * Defers a call to one of two composables until a Composer is supplied, acting as a two-argument
 * function. The constructor used picks variant 0 for SubtitlePlaybackControls or 1 for
 * FeaturesSection, and the shared fields hold different types in each. invoke casts them back and
 * forwards every value, adding the updated changed flags.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.QuotaUsage;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.playback2.AudioPlayerService;

import app.ui.subscription.PlanTier;
import app.ui.subscription.SubscriptionScreenKt;

public final class DeferredComposable implements Function2 {
    public final int variant;
    public final int changed;
    public final boolean flag;
    public final boolean flag2;
    /**
     * items, usage, title, subtitle and onRetry hold Function1 values in variant 0 but a List, a
     * QuotaUsage, two Strings and a Function0 in variant 1, which is why they are typed loosely.
     */
    public final Object items;
    public final Function0 onClick;
    public final Function onRetry;
    public final Object owner;
    public final Object subtitle;
    public final Object title;
    public final Object usage;

    /**
     * Variant 0: the AudioPlayerService and the eight values after it are captured in order, and
     * changed keeps the caller's flags.
     */
    public DeferredComposable(AudioPlayerService audioPlayerService, Function1 function1, Function1 function12, Function1 function13, boolean z, Function0 function0, Function1 function14, Function1 function15, boolean z2, int i) {
        this.variant = 0;
        this.owner = audioPlayerService;
        this.items = function1;
        this.usage = function12;
        this.title = function13;
        this.flag = z;
        this.onClick = function0;
        this.subtitle = function14;
        this.onRetry = function15;
        this.flag2 = z2;
        this.changed = i;
    }

    /**
     * Variant 1: title and subtitle take the two Strings, and onClick and onRetry take the two
     * Function0 callbacks.
     */
    public DeferredComposable(PlanTier planTier, List list, QuotaUsage quotaUsage, boolean z, boolean z2, String str, String str2, Function0 function0, Function0 function02, int i) {
        this.variant = 1;
        this.owner = planTier;
        this.items = list;
        this.usage = quotaUsage;
        this.flag = z;
        this.flag2 = z2;
        this.title = str;
        this.subtitle = str2;
        this.onClick = function0;
        this.onRetry = function02;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // In both branches the lowest bit is set on the saved flags before they go through
                // updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Object obj3 = this.owner;
                FullScreenSubtitleComponents.SubtitlePlaybackControls((AudioPlayerService) obj3, (Function1) this.items, (Function1) this.usage, (Function1) this.title, this.flag, this.onClick, (Function1) this.subtitle, (Function1) this.onRetry, this.flag2, composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Any variant other than 0 calls FeaturesSection.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                List list = (List) this.items;
                SubscriptionScreenKt.FeaturesSection((PlanTier) this.owner, list, (QuotaUsage) this.usage, this.flag, this.flag2, (String) this.title, (String) this.subtitle, this.onClick, (Function0) this.onRetry, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
