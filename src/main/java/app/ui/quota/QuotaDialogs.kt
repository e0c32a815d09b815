/*
 * Holds the quota explanation dialog: a single AlertDialog whose fixed text lists how listening
 * time is counted.
 */
package app.ui.quota

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

object QuotaDialogs {
    /** How the Chinese-audio quota is counted, opened from the profile's quota card. */
    @Composable
    fun QuotaDetailDialog(onDismiss: () -> Unit) {
        // Both an outside tap and the 知道了 button call onDismiss. The dialog closes only when the
        // caller stops showing it.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
            title = { Text("额度说明") },
            text = {
                Text(
                    """
                    1、30天内重复收听同一个音频，只会消耗一次时长。

                    2、消耗时长是按照原始音频的时长计算，而非生成后的中文音频时长。

                    3、首页“热门”中“免费”标签内容不消耗时长。

                    4、如果节目最近30天收听人数较少，在播放页中节目名右侧会显示“冷门”标识，生成中文和字幕后会扣除2倍时长。

                    5、额度未来可能根据成本的升高或降低进行增减，你可以随时取消订阅。
                    """.trimIndent()
                )
            }
        )
    }
}
