package app.login

/** One action of the login screen, run by handleLoginAction once the agreement is given. */
enum class LoginStep { WECHAT_LOGIN, SEND_CODE, LOGIN }
