/*
 * One callback class writes a fixed Boolean, or a flip, into a single shared MutableState, chosen
 * by variant. Each case either sets a constant or, in case 12, inverts the current value; nothing
 * else is read or returned besides Unit.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0<Unit> {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final MutableState state;
    public ResetFlagAction(MutableState state, int variant) {  this.variant = variant; this.state = state; }
    /**
     * Mapping by variant: 0 to 5, 10, 11, 14, 16, 17 and 19 set false; 6 to 9, 13, 15 and 18 set
     * true; 12 flips the value; any other number, including negatives and 20 or above, falls to
     * default and sets true. For example variant 3 writes false and variant 25 writes true.
     */
    @Override public Unit invoke() {
        switch (variant) {

            case 0: MutableState error_state = this.state;
                error_state.setValue(false);
                return Unit.INSTANCE;
            case 1: MutableState error_state2 = this.state;
                error_state2.setValue(false);
                return Unit.INSTANCE;
            case 2: MutableState error_state3 = this.state;
                error_state3.setValue(false);
                return Unit.INSTANCE;
            case 3: MutableState error_state4 = this.state;
                error_state4.setValue(false);
                return Unit.INSTANCE;
            case 4: MutableState error_state5 = this.state;
                error_state5.setValue(false);
                return Unit.INSTANCE;
            case 5: MutableState error_state6 = this.state;
                error_state6.setValue(false);
                return Unit.INSTANCE;
            case 6: MutableState error_state7 = this.state;
                error_state7.setValue(true);
                return Unit.INSTANCE;
            case 7: MutableState error_state8 = this.state;
                error_state8.setValue(true);
                return Unit.INSTANCE;
            case 8: MutableState error_state9 = this.state;
                error_state9.setValue(true);
                return Unit.INSTANCE;
            case 9: MutableState error_state10 = this.state;
                error_state10.setValue(true);
                return Unit.INSTANCE;
            case 10: MutableState error_state11 = this.state;
                error_state11.setValue(false);
                return Unit.INSTANCE;
            case 11: MutableState error_state12 = this.state;
                error_state12.setValue(false);
                return Unit.INSTANCE;
            // The toggle reads the state and casts it to Boolean, so the state must already hold a
            // non-null Boolean here; null unboxing throws NullPointerException and any other type
            // throws ClassCastException. Starting from true, one call leaves false and a second
            // call restores true.
            case 12: MutableState error_state13 = this.state;
                error_state13.setValue(!((Boolean) error_state13.getValue()).booleanValue());
                return Unit.INSTANCE;
            case 13: this.state.setValue(true);
                return Unit.INSTANCE;
            case 14: this.state.setValue(false);
                return Unit.INSTANCE;
            case 15: this.state.setValue(true);
                return Unit.INSTANCE;
            case 16: this.state.setValue(false);
                return Unit.INSTANCE;
            case 17: MutableState error_state14 = this.state;
                error_state14.setValue(false);
                return Unit.INSTANCE;
            case 18: MutableState error_state15 = this.state;
                error_state15.setValue(true);
                return Unit.INSTANCE;
            case 19: MutableState error_state16 = this.state;
                error_state16.setValue(false);
                return Unit.INSTANCE;
            // Because default catches every unlisted number, a mistyped variant silently sets true
            // instead of failing.
            default: MutableState error_state17 = this.state;
                error_state17.setValue(true);
                return Unit.INSTANCE;
        }
    }
}
