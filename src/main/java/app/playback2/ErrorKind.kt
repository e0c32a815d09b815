package app.playback2

/**
 * The quota failure of a generation (HTTP 429): UPGRADE_REQUIRED opens `subscription?tier=max`,
 * QUOTA_EXCEEDED opens `quota-exceeded`, OTHER stays on the screen.
 */
enum class ErrorKind { UPGRADE_REQUIRED, QUOTA_EXCEEDED, OTHER }
