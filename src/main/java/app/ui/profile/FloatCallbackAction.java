/*
 * Callback that hands the scale of one font-size option to a selection handler. Both variant
 * values read the option's scale and pass it, boxed as a Float, to onSelect.
 */
package app.ui.profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * option and onSelect must be non-null when invoke runs.
 */
public final class FloatCallbackAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final Function1 onSelect;

    public final FontScaleOption option;
    public FloatCallbackAction(Function1 onSelect, FontScaleOption option, int variant) {  this.variant = variant; this.onSelect = onSelect;
        this.option = option; }
    @Override public Object invoke() {
        switch (variant) {

            // onSelect receives a Float object, so a handler expecting a primitive unboxes it.
            default: Float error_state = this.option.getScale();
                this.onSelect.invoke(error_state);
                return Unit.INSTANCE;
            case 1: Float error_state2 = this.option.getScale();
                this.onSelect.invoke(error_state2);
                return Unit.INSTANCE;
        }
    }
}
