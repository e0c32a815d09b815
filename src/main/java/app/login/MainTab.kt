package app.login

/** Profile shortcuts that open a page of their own. */
enum class MainTab(val route: String) {
    Favorites("favorites"),
    Download("profile/offline-downloads"),
    Settings("settings"),
}
