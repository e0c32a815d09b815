/*
 * Handles a slider value change by marking the drag state as active and recording the new float
 * value. Every kind runs these same two steps.
 */
package app.ui;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SliderChangeLambda implements Function1 {
    public final int kind;
    public final MutableState draggingState;
    public final MutableFloatState dragValue;

    public SliderChangeLambda(MutableState draggingState, MutableFloatState dragValue, int kind) {
        this.kind = kind;
        this.draggingState = draggingState;
        this.dragValue = dragValue;
    }

    @Override
    public final Object invoke(Object valueArg) {
        int kind = this.kind;
        float floatValue = ((Float) valueArg).floatValue();
        switch (kind) {
            case 0:
                // The dragging flag is set before the value, so the dragging state is already true
                // when the drag value is updated.
                this.draggingState.setValue(Boolean.TRUE);
                this.dragValue.setFloatValue(floatValue);
                return Unit.INSTANCE;
            default:
                this.draggingState.setValue(Boolean.TRUE);
                this.dragValue.setFloatValue(floatValue);
                return Unit.INSTANCE;
        }
    }
}
