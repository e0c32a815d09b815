/*
 * Writes one fixed value into a single held MutableState when invoked, with the value chosen by
 * the variant code. The codes write null, FALSE, TRUE or an empty set, or increment an integer,
 * and many codes repeat the same write. The state's value type must therefore suit the code a
 * caller picks.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

// Each variant applies one fixed update to the held state.
public final class StateSetterAction implements Function0 {
    /**
     * Codes 0 through 28 have explicit cases; any other value, including negatives, falls to
     * default and writes TRUE.
     */
    public final int variant;
    /**
     * Must hold a nullable value for codes 0, 2, 21 and 22, a Set for 14 and 16, and an Integer
     * for 15.
     */
    public final MutableState state;

    public StateSetterAction(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Clears the state to null, so the state must accept null.
                this.state.setValue(null);
                return Unit.INSTANCE;

            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 2:
                this.state.setValue(null);
                return Unit.INSTANCE;

            case 3:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 4:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 5:
                // Goes through PlaybackScreenKt.writeBoolean rather than setValue, unlike every
                // other code.
                PlaybackScreenKt.writeBoolean(this.state, false);
                return Unit.INSTANCE;

            case 6:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 9:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 10:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 11:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 12:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 13:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 14:
                // Replaces the held set with an empty one, leaving the previous set unchanged.
                this.state.setValue(SetsKt.emptySet());
                return Unit.INSTANCE;

            case 15:
                MutableState counter = this.state;
                // Reads then writes, so 4 becomes 5; a null value throws NullPointerException and
                // a non-Number value throws ClassCastException.
                counter.setValue(((Number) counter.getValue()).intValue() + 1);
                return Unit.INSTANCE;

            case 16:
                // Used by SubtitleSelectorContent2 as its clear-selection action.
                this.state.setValue(SetsKt.emptySet());
                return Unit.INSTANCE;

            case 17:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 18:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 19:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 20:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 21:
                this.state.setValue(null);
                return Unit.INSTANCE;

            case 22:
                this.state.setValue(null);
                return Unit.INSTANCE;

            case 23:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;

            case 24:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 25:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 26:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 27:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            case 28:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;

            // Also taken by any code outside 0 to 28, so an out-of-range code silently writes
            // TRUE.
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
