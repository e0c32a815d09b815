package app.compose.runtime

/** How the app was installed: from a known app store, or from the official download. */
enum class ThemeStoreMode { STORE, OFFICIAL }
