/*
 * Holds the detected channel and the raw installer package name, which may be null.
 */
package app.compose.runtime

data class ChannelInfo(
    val channel: ThemeStoreMode,
    val installerPackage: String?
)
