/*
 * A stateless AuthResult value, shared through the CANCELLED constant.
 */
package app.auth;

public final class CancelledState implements AuthResult {

    public static final CancelledState CANCELLED = new CancelledState();
}
