/*
 * Serves as a no-argument callback whose behaviour is picked by the kind code given at
 * construction, sharing one state and one follow-up callback across all kinds. Most kinds first
 * write false to the state, either directly or through AppScaffoldKt.setStateValue, and then run
 * onConfirm. Kinds 10 and 11 leave the state alone and run onConfirm only while it already reads
 * false.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.login.AppScaffoldKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickHandler implements Function0 {
    public final MutableState visibleState;
    public final Function0 onConfirm;
    /**
     * Selects the branch in invoke; any value outside 0 to 13 falls to the default branch, which
     * behaves like kind 0.
     */
    public final int kind;

    public ClickHandler(Function0 onConfirm, MutableState state, int type) {
        this.kind = type;
        this.onConfirm = onConfirm;
        this.visibleState = state;
    }

    @Override
    public final Object invoke() {
        // In every branch that writes the state, the write comes before onConfirm, so a callback
        // that reads the state runs after the write.
        switch (kind) {
            case 0:
                visibleState.setValue(Boolean.FALSE);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 1:
                // Kinds 1 to 8 write false through AppScaffoldKt.setStateValue instead of calling
                // setValue directly.
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 2:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 3:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 4:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 5:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 6:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 7:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 8:
                AppScaffoldKt.setStateValue(visibleState, false);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 9:
                visibleState.setValue(Boolean.FALSE);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 10:
                // The state must hold a Boolean: a null or non-Boolean value makes the cast or
                // unboxing throw before onConfirm is considered. When the state reads true, the
                // call does nothing and still returns Unit.
                if (!((Boolean) visibleState.getValue()).booleanValue()) {
                    onConfirm.invoke();
                }
                return Unit.INSTANCE;
            case 11:
                if (!((Boolean) visibleState.getValue()).booleanValue()) {
                    onConfirm.invoke();
                }
                return Unit.INSTANCE;
            case 12:
                visibleState.setValue(Boolean.FALSE);
                onConfirm.invoke();
                return Unit.INSTANCE;
            case 13:
                visibleState.setValue(Boolean.FALSE);
                onConfirm.invoke();
                return Unit.INSTANCE;
            default:
                visibleState.setValue(Boolean.FALSE);
                onConfirm.invoke();
                return Unit.INSTANCE;
        }
    }
}
