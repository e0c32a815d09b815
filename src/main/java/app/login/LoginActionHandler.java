/*
 * Runs one login step against a shared set of Compose MutableState holders, choosing the step by
 * the fixed mode given at construction. Mode 0 is the consumer side: it reads the pending
 * LoginStep from methodState and gives it to LoginScreenKt.handleLoginAction. The other modes are
 * producers, passing all six states and a chosen step to LoginScreenKt.dispatchLoginAction, which
 * presumably records it so that a later mode-0 run can handle it. All instances built on the same
 * states share this state.
 */
package app.login;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Mode 0 runs the pending method. Modes 1 and 2 dispatch a fixed step, and any other mode
 * dispatches LOGIN.
 */
public final class LoginActionHandler implements Function0 {
    public final MutableState methodState;
    public final MutableState busyState;
    public final MutableState idleState;
    public final MutableState phoneState;
    public final MutableState codeState;
    public final MutableState selectedState;
    /**
     * Chosen once at construction: 0, 1 or 2 select the cases below, and any other value such as 7
     * takes the LOGIN branch.
     */
    public final int mode;

    public LoginActionHandler(MutableState methodState, MutableState busyState,
                              MutableState idleState, MutableState phoneState,
                              MutableState codeState, MutableState selectedState, int mode) {
        this.mode = mode;
        this.methodState = methodState;
        this.busyState = busyState;
        this.idleState = idleState;
        this.phoneState = phoneState;
        this.codeState = codeState;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                MutableState pendingState = this.methodState;
                LoginStep method = (LoginStep)pendingState.getValue();
                // Busy and idle are updated before the null check, so they change even when no
                // step is pending.
                this.busyState.setValue(true);
                this.idleState.setValue(false);
                if (method != null) {
                    MutableState phone = this.phoneState;
                    MutableState code = this.codeState;
                    // Phone, code and selected states go to the handler with the pending step, and
                    // methodState itself is not passed.
                    LoginScreenKt.handleLoginAction(phone, code, this.selectedState, method);
                }
                // The pending step is always cleared afterwards, so running mode 0 twice handles a
                // step at most once.
                pendingState.setValue(null);
                return Unit.INSTANCE;
            case 1:
                MutableState selected = this.selectedState;
                LoginStep step = LoginStep.WECHAT_LOGIN;
                // Every producer branch passes the same six states in the same order and differs
                // only in the step constant.
                LoginScreenKt.dispatchLoginAction(this.methodState, this.busyState, this.idleState, this.phoneState, this.codeState, selected, step);
                return Unit.INSTANCE;
            case 2:
                selected = this.selectedState;
                step = LoginStep.SEND_CODE;
                LoginScreenKt.dispatchLoginAction(this.methodState, this.busyState, this.idleState, this.phoneState, this.codeState, selected, step);
                return Unit.INSTANCE;
            default:
                selected = this.selectedState;
                step = LoginStep.LOGIN;
                LoginScreenKt.dispatchLoginAction(this.methodState, this.busyState, this.idleState, this.phoneState, this.codeState, selected, step);
                return Unit.INSTANCE;
        }
    }
}
