/*
 * Wraps a zero-argument action and runs it when invoked, returning Unit instead of the action's
 * own result. The kind selects a switch branch, but every branch, including the default for values
 * outside 0 to 15, makes the same single call, so any int is accepted and the behavior does not
 * depend on it. Exceptions thrown by the action propagate unchanged.
 */
package app.ui.follow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedAction implements Function0 {
    public final int kind;
    public final Function0 action;

    public IndexedAction(Function0 function, int i) {
        this.kind = i;
        this.action = function;
    }

    @Override
    public final Object invoke() {
        // Each branch discards the action's result; for kind 7 or kind 99 the effect is the same
        // single call.
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return Unit.INSTANCE;
            case 9:
                this.action.invoke();
                return Unit.INSTANCE;
            case 10:
                this.action.invoke();
                return Unit.INSTANCE;
            case 11:
                this.action.invoke();
                return Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 13:
                this.action.invoke();
                return Unit.INSTANCE;
            case 14:
                this.action.invoke();
                return Unit.INSTANCE;
            case 15:
                this.action.invoke();
                return Unit.INSTANCE;
            // Any value outside 0 to 15, including negatives, lands here.
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
