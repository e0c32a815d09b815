/*
 * Captures the arguments of one PlaybackScreenKt.ErrorView call and replays them as a Function2
 * that takes a Composer and change flags. The constructor order (title, subtitle, flagA, onA, onB,
 * flagB, modifier) is the order invoke passes them in, which differs from the field order. The
 * stored change bits get their lowest bit set before going through updateChangedFlags, as Compose
 * does when it restarts a composable.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitledContentLambda implements Function2 {
    public final String title;
    public final Function0 onB;
    public final Modifier modifier;
    public final boolean flagB;
    public final Function0 onA;
    public final String subtitle;
    public final boolean flagA;
    public final int changedBits;

    public TitledContentLambda(String title, String subtitle, boolean flagA, Function0 onA, Function0 onB, boolean flagB, Modifier modifier, int changedBits) {
        this.title = title;
        this.subtitle = subtitle;
        this.flagA = flagA;
        this.onA = onA;
        this.onB = onB;
        this.flagB = flagB;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        PlaybackScreenKt.ErrorView(this.title, this.subtitle, this.flagA, this.onA, this.onB, this.flagB, this.modifier, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
        return Unit.INSTANCE;
    }
}
