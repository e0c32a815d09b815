/*
 * Handles one share action chosen by mode. Modes 0 and 1 save or share the bitmap held in
 * shareState, and any other mode sets shareState to false and copies the user ID to the clipboard.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlin.text.trim

/**
 * 【功能说明】:
 * - mode 0 保存分享图，mode 1 分享分享图，其他 mode 关闭状态并复制用户 ID 到剪贴板。
 */
class ShareOrCopyAction(val mode: Int, val context: Context, val userId: String?, val shareState: MutableState<Any?>) : Function0<Unit> {
    override operator fun invoke() {
        when (mode) {
            0 -> {
                val currentBmp = shareState.value as Bitmap?
                if (currentBmp != null) {
                    // This does nothing while no bitmap is held; once one is, userId must be
                    // non-null or the !! throws. The trimmed ID names the file.
                    val fileName = buildImageFileName(userId!!.trim(), null)
                    saveBitmap(context, currentBmp, fileName)
                }
            }
            1 -> {
                val currentBmp = shareState.value as Bitmap?
                if (currentBmp != null) {
                    val fileName = buildImageFileName(userId!!.trim(), null)
                    shareBitmap(context, currentBmp, fileName)
                }
            }
            else -> {
                // The same state holds a bitmap in modes 0 and 1 and is given a boolean here; a
                // null userId skips the copy.
                shareState.value = false
                userId?.let {
                    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("\u7528\u6237 ID", it)
                    clipboardManager.setPrimaryClip(clip)
                }
            }
        }
    }
}
