/*
 * A stateless AuthResult; resetLoginState keeps any instance of it by type.
 */
package app.auth;

public final class FailedState implements AuthResult {

    public static final FailedState FAILED = new FailedState();
}
