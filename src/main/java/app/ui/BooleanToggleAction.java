/*
 * Zero-argument callback that sends the negation of a captured boolean to onChange; a captured
 * value of true sends false.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BooleanToggleAction implements Function0 {
    public final int kind;
    public final Function1 onChange;
    public final boolean value;

    public BooleanToggleAction(int kind, boolean value, Function1 onChange) {
        this.kind = kind;
        this.onChange = onChange;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Every branch makes the same call, so kind does not change the result, and any value,
        // including ones other than 0 and 1, gives the same toggle.
        switch (this.kind) {
            case 0:
                this.onChange.invoke(Boolean.valueOf(!this.value));
                return Unit.INSTANCE;
            case 1:
                this.onChange.invoke(Boolean.valueOf(!this.value));
                return Unit.INSTANCE;
            default:
                this.onChange.invoke(Boolean.valueOf(!this.value));
                return Unit.INSTANCE;
        }
    }
}
