/*
 * Runs one of two state updates, chosen by mode, and may then call onComplete.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleActionCallback implements Function0 {

    /**
     * 0 selects the Boolean branch and any other value the Set branch, so checked and pending hold
     * Booleans in one mode and Sets in the other.
     */
    public final int mode;
    public final Function0 onComplete;
    public final MutableState checked;
    public final MutableState pending;

    public ToggleActionCallback(Function0 onComplete, MutableState checked, MutableState pending, int mode) {
        this.mode = mode;
        this.onComplete = onComplete;
        this.checked = checked;
        this.pending = pending;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Example: with checked and pending both true, the first call only clears checked.
                // A second call clears pending and then runs onComplete. When both are false,
                // nothing happens.
                if (((Boolean) this.checked.getValue()).booleanValue()) {
                    this.checked.setValue(Boolean.FALSE);
                } else if (((Boolean) this.pending.getValue()).booleanValue()) {
                    this.pending.setValue(Boolean.FALSE);
                    this.onComplete.invoke();
                }
                return Unit.INSTANCE;
            default:
                // Copies the set held by checked into pending before onComplete runs, so the
                // callback sees the new value.
                this.pending.setValue((Set) this.checked.getValue());
                this.onComplete.invoke();
                return Unit.INSTANCE;
        }
    }
}
