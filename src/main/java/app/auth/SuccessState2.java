/*
 * A stateless AuthResult; resetLoginState keeps any instance of it by type.
 */
package app.auth;

public final class SuccessState2 implements AuthResult {

    public static final SuccessState2 SUCCESS = new SuccessState2();
}
