/*
 * A download is either in progress with a Double progress value, completed, or failed with a
 * message.
 */
package com.alderel.AIPodcast.data.models

sealed class OfflineDownloadPhase {
    data class InProgress(val progress: Double) : OfflineDownloadPhase()
    object Completed : OfflineDownloadPhase()
    data class Failed(val message: String) : OfflineDownloadPhase()
}
