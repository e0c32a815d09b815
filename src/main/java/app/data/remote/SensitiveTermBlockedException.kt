package app.data.remote

/** The server refused a search term by its content policy (errorType SENSITIVE_TERM_BLOCKED). */
class SensitiveTermBlockedException(message: String) : Exception(message)
