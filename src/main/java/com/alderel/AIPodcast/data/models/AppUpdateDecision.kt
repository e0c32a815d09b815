/*
 * Describes an update decision for a platform and channel; every property has a default, so a
 * no-argument instance means no update, no forced upgrade and no popup.
 */
package com.alderel.AIPodcast.data.models

data class AppUpdateDecision(
    val platform: String = "android",
    val channel: String = "official",
    val currentVersionCode: Int = 0,
    val latestVersionCode: Int = 0,
    val latestVersionName: String = "",
    val changelog: String? = null,
    val downloadUrl: String? = null,
    val hasUpdate: Boolean = false,
    val forceUpgrade: Boolean = false,
    val minSupportedVersionCode: Int? = null,
    val showHomePopup: Boolean = false,
    val popupId: String = "",
    val dialog: UpdateDialogPayload? = null,
    val configVersion: Long? = null
)
