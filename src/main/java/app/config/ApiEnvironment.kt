package app.config

/**
 * The backend the app talks to, chosen by the "api_environment" setting in the app_config
 * preferences (AppPreferences.prefs); a missing or unknown value means PRODUCTION. [value] is the
 * string stored under that key. Every base URL ends with "/api/": request paths are joined to it
 * without a separator.
 */
enum class ApiEnvironment(val value: String, val baseUrl: String) {
    // The production host is not part of this source tree.
    PRODUCTION("production", "https://api.aipodcast.invalid/api/"),

    // This machine: the stand-in server of stubs/ (port 8787 unless -Dstandin.port is given).
    LOCAL("local", "http://localhost:${System.getProperty("standin.port") ?: "8787"}/api/"),
}
