/*
 * Adds an integer to, or removes it from, a set held in Compose state when invoked.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class SetToggleAction implements Function0 {

    public final boolean remove;
    public final int item;
    public final MutableState selectedSet;

    public SetToggleAction(boolean remove, int item, MutableState selectedSet) {
        this.remove = remove;
        this.item = item;
        this.selectedSet = selectedSet;
    }

    @Override
    public final Object invoke() {
        // plus and minus return a new set, so the state gets a fresh value. Adding an item already
        // present, or removing one that is absent, gives an equal set, and the contents stay the
        // same.
        Set updated = this.remove ? SetsKt.minus((Set) this.selectedSet.getValue(), Integer.valueOf(this.item)) : SetsKt.plus((Set) this.selectedSet.getValue(), Integer.valueOf(this.item));
        this.selectedSet.setValue(updated);
        return Unit.INSTANCE;
    }
}
