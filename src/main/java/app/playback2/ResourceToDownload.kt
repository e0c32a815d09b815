/*
 * Pairs a file name with the URL it is fetched from.
 */
package app.playback2

internal data class ResourceToDownload(val fileName: String, val url: String)
