package app.ui.profile

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/** Profile's "分享 Bayt": the system share sheet with a line about the app. */
fun shareApp(context: Context, scope: CoroutineScope) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "Bayt · 发现全球好播客，用中文收听世界。")
    }
    context.startActivity(Intent.createChooser(send, "分享 Bayt").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
