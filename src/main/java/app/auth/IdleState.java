/*
 * A stateless AuthState value, shared through the IDLE constant.
 */
package app.auth;

public final class IdleState implements AuthState {

    public static final IdleState IDLE = new IdleState();
}
