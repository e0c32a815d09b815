/*
 * A stateless AuthState value, shared through the ERROR constant.
 */
package app.auth;

public final class ErrorState2 implements AuthState {

    public static final ErrorState2 ERROR = new ErrorState2();
}
