package app.auth

/**
 * State of the phone sign-in (PhoneAuthManager.state): IdleState, LoadingState (sending the code),
 * CodeSent, ErrorState2 (verifying the code), ErrorState(message), SuccessState(user).
 */
interface AuthState
