/*
 * A stateless AuthResult shared through DEFAULT, the login flow's starting value.
 */
package app.auth;

public final class DefaultState implements AuthResult {

    public static final DefaultState DEFAULT = new DefaultState();
}
