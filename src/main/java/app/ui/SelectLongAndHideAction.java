/*
 * Click action that passes a captured long to onSelected and then writes false to visibleState.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectLongAndHideAction implements Function0 {
    public final Function1 onSelected;
    public final MutableState visibleState;
    public final long value;

    public SelectLongAndHideAction(long value, MutableState visibleState, Function1 onSelected) {
        this.onSelected = onSelected;
        this.value = value;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        // The long is boxed because Function1 takes an Object. The callback runs before the state
        // is cleared, so a callback that throws leaves visibleState unchanged.
        Long l = Long.valueOf(this.value);
        this.onSelected.invoke(l);
        this.visibleState.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
