package app.login

/** Which sign-in form the login screen shows (MAIN is the entry page of the older layout). */
enum class ChapterSyncEffect { MAIN, WECHAT, PHONE }
