package app.settings

/** The app's colour mode; [value] is what `AppSettings` stores under `app_color_mode`. */
enum class ThemeMode(val value: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
}
