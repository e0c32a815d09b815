/*
 * Dispatches one two-argument function to one of many small behaviours, chosen by the integer
 * given at construction. Some branches compute values: equality, counting and lookup while folding
 * a coroutine context, or an episode's uuid. Another logs a failed cleanup of an unfinished
 * download directory. The rest draw fixed Compose text or icons for download, unfollow, quota,
 * navigation and search UI, and expect the current Composer and change flags as arguments, which
 * runComposable passes on to the content.
 */
package androidx.compose.ui.text

import android.util.Log

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp

import app.ui.components.LazyIcons
import app.ui.components.SearchFieldDefaults
import app.ui.components.navigationBarTitle

import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.TopEpisode

import java.io.File
import java.io.IOException

import kotlinx.coroutines.ThreadContextElement

/**
 * Two-argument lambdas merged into one class; [a] selects which one runs.
 */
class d(@JvmField val a: Int) : Function2<Any?, Any?, Any?> {
  /**
   * Each branch casts its arguments to the types it expects, so a mismatched argument throws
   * ClassCastException; any a not listed, such as 9 or 14, falls through to the search placeholder
   * text.
   */
  override fun invoke(first: Any?, second: Any?): Any? =
    when (a) {
      // Uses equals, so two nulls compare equal.
      8 -> first == second
      10 -> {
        // Expects the directory that could not be removed and the IOException, logs a warning with
        // the error attached, and returns Unit.
        Log.w("OfflineEpisodeService", "清理未完成下载目录失败: ${first as File}", second as IOException)
        Unit
      }
      // Kotlin 协程上下文求和
      11 -> ((first as Int) + 1)
      // Counts thread-context elements: a null accumulator becomes 1 and returns 2, 3 returns 4, 0
      // returns the element itself, and any other element passes the accumulator through
      // unchanged.
      12 -> {
        val element = second as kotlin.coroutines.CoroutineContext.Element
        if (element is ThreadContextElement<*>) {
          ((first as? Int) ?: 1).let { if (it == 0) element else it + 1 }
        } else {
          first
        }
      }
      // Keeps a non-null accumulator; otherwise returns the second value if it is a thread-context
      // element, else null.
      13 -> (first as ThreadContextElement<*>?)
        ?: (second as? ThreadContextElement<*>)
      15 -> runComposable(first, second) { Text("取消下载") }
      16 -> runComposable(first, second) { Icon(imageVector = Icons.Default.StopCircle, contentDescription = null) }
      17 -> runComposable(first, second) { Text("移除下载") }
      18 -> runComposable(first, second) { Text("下载离线资源失败") }
      19 -> runComposable(first, second) { Text("下载需要先生成中文音频") }
      20 -> runComposable(first, second) {
        Icon(
          painter = painterResource(R.drawable.ic_sf_clock_semibold),
          contentDescription = "播放历史",
          modifier = Modifier.size(20.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }
      // Draws nothing but still consumes the composer and flags.
      21 -> runComposable(first, second) {}
      22 -> runComposable(first, second) { Text("确定要取消关注吗？") }
      23 -> runComposable(first, second) { Text("取消关注后，你将不在“关注”页看到该节目的更新。") }
      24 -> runComposable(first, second) { Text("额度说明") }
      // trimIndent strips the shared leading indentation of the quota rules.
      25 -> runComposable(first, second) {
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
      26 -> runComposable(first, second) { "精选库".navigationBarTitle(null) }
      27 -> runComposable(first, second) { Icon(imageVector = LazyIcons.getIcon(), contentDescription = "返回") }
      // Ignores the first argument and returns the uuid of the TopEpisode passed second.
      28 -> (second as TopEpisode).uuid
      else -> runComposable(first, second) { Text("搜索播客", color = Color(SearchFieldDefaults.contentColor(currentComposer).toULong())) }
    }

  /** Runs composable [content] with the composer and change flags passed to [invoke]. */
  @Suppress("UNCHECKED_CAST")
  private fun runComposable(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
  }
}
