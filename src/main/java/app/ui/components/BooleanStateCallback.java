/*
 * Function0 callback that, depending on mode, either reports a boolean MutableState's current
 * value to onResult or clears that state and reports null.
 */
package app.ui.components;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BooleanStateCallback implements Function0
{
    public final int mode;
    public final Function1 onResult;
    public final MutableState state;

    public BooleanStateCallback(int mode,
        MutableState state, Function1 onResult)
    {
        this.mode = mode;
        this.onResult = onResult;
        this.state = state;
    }

    public final Object invoke()
    {
        switch (this.mode)
        {
        case 0:
            MutableState state = this.state;
            Boolean value = (Boolean) state.getValue();
            // Unboxing here throws NullPointerException if the state holds null, so mode 0 never
            // passes null to onResult.
            value.booleanValue();
            this.onResult.invoke(value);
            return Unit.INSTANCE;
        default:
            // Any mode other than 0 lands here; the state is set to false before onResult runs, so
            // the callback already sees it cleared.
            this.state.setValue(false);
            this.onResult.invoke(null);
            return Unit.INSTANCE;
        }
    }
}
