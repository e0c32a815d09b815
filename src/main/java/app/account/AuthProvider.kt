package app.account

/** How the signed-in user signed in; stored by name under "auth_provider". */
enum class AuthProvider { WECHAT, PHONE }
