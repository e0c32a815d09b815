/*
 * A stateless AuthState value, shared through the LOADING constant.
 */
package app.auth;

public final class LoadingState implements AuthState {

    public static final LoadingState LOADING = new LoadingState();
}
