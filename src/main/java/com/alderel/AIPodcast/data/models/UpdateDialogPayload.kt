package com.alderel.AIPodcast.data.models

/**
 * 更新弹窗所需内容：标题、文案、按钮文案与是否强制更新
 */
data class UpdateDialogPayload(
    val title: String = "",
    val message: String = "",
    val confirmText: String = "立即更新",
    val cancelText: String? = null,
    val force: Boolean = false
)
