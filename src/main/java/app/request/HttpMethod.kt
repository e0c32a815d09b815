package app.request

/** The method of an HTTP request, by name ("GET", ...); null when none is set. */
data class HttpMethod(val name: String?)
