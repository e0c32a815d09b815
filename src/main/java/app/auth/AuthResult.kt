package app.auth

/**
 * State of the WeChat sign-in (WeChatManager.stateFlow): DefaultState, CancelledState (WeChat not
 * installed), FailedState (request sent, awaiting the callback), SuccessState2 (code received,
 * exchanging it), ErrorResult(message), SuccessResult(user).
 */
interface AuthResult
