/*
 * Fetches subtitle JSON from a URL, parses it with Moshi into segment lists and hands the result
 * to AudioPlayerService on the main dispatcher, tagged with the episode id and generation from
 * DualResourceContext. FullMappingLoader.load first calls prepareFullMappingLoad on the main
 * thread. It then downloads and parses full mapping segments, asks the service whether the
 * translation is independent, and publishes both results. syncTimingData follows the same
 * download, parse and publish path for timing segments. Both rethrow cancellation and only log
 * other failures, and in that case they skip the update call.
 */
package app.playback2

import android.os.SystemClock
import android.util.Log
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.TimingSegment
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.concurrent.CancellationException

private const val TAG = "AudioPlayerService"

internal class FullMappingLoader(
    private val sourceUrl: String,
    private val repository: AudioPlayerService,
    private val context: DualResourceContext,
) {
    suspend fun load() {
        // This runs before the try block, so an exception thrown here reaches the caller instead
        // of being logged.
        withContext(Dispatchers.Main) {
            repository.prepareFullMappingLoad(context)
        }
        try {
            val startedAt = SystemClock.elapsedRealtime()
            val url = URL(sourceUrl)
            val urlCreateTime = SystemClock.elapsedRealtime() - startedAt
            val jsonString = url.readText()
            // This is measured from startedAt, so it includes the URL construction time as well as
            // the download.
            val urlDownloadTime = SystemClock.elapsedRealtime() - startedAt
            Log.d(TAG, "开始加载完整映射数据，JSON 长度: ${jsonString.length} 字符")

            val moshi = Moshi.Builder().build()
            val listType = Types.newParameterizedType(List::class.java, FullMappingSegment::class.java)
            val adapter = moshi.adapter<List<FullMappingSegment>>(listType)
            val parseStartedAt = SystemClock.elapsedRealtime()
            // If the JSON body is the literal null, the result becomes an empty list, so the
            // update below still runs with no segments.
            val fullMapping = adapter.fromJson(jsonString) ?: emptyList()
            val parseTime = SystemClock.elapsedRealtime() - parseStartedAt
            val dataProcessStartedAt = SystemClock.elapsedRealtime()
            // true when the translation differs from the original text
            val isIndependentTranslation = repository.hasIndependentTranslation(fullMapping)
            // The generation and episode id travel with the data, so the service gets the same
            // context that was passed to prepareFullMappingLoad.
            withContext(Dispatchers.Main) {
                repository.updateFullMappingFromRemote(
                    newFullMapping = fullMapping,
                    isIndependentTranslation = isIndependentTranslation,
                    episodeId = context.episodeId,
                    resourceGeneration = context.generation,
                )
            }
            val localCalcTime = SystemClock.elapsedRealtime() - dataProcessStartedAt
            Log.d(TAG, "✅ 完整映射数据加载成功，包含 ${fullMapping.size} 个字幕片段")
            Log.d(
                TAG,
                "🧠 客户端字幕分析结果: ${if (isIndependentTranslation) "存在独立译文" else "原文与译文完全相同，隐藏副字幕"}",
            )
            // This logs at most the first two segments, and logs nothing for an empty mapping.
            fullMapping.take(2).forEachIndexed { index, segment ->
                Log.d(
                    TAG,
                    "  片段 $index: EN(${segment.englishStartTime}-${segment.englishEndTime}s) " +
                        "ZH(${segment.chineseStartTime}-${segment.chineseEndTime}s)",
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate instead of being logged as a load
            // failure by the generic handler below.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "❌ 加载完整映射数据失败", e)
            Log.e(TAG, "错误类型: ${e.javaClass.simpleName}")
            Log.e(TAG, "错误消息: ${e.message}")
        }
    }
}

internal suspend fun syncTimingData(
    sourceUrl: String,
    repository: AudioPlayerService,
    context: DualResourceContext,
) {
    try {
        val startedAt = SystemClock.elapsedRealtime()
        val url = URL(sourceUrl)
        val urlCreateTime = SystemClock.elapsedRealtime() - startedAt
        val jsonString = url.readText()
        val urlDownloadTime = SystemClock.elapsedRealtime() - startedAt
        val moshi = Moshi.Builder().build()
        val listType = Types.newParameterizedType(List::class.java, TimingSegment::class.java)
        val adapter = moshi.adapter<List<TimingSegment>>(listType)
        val parseStartedAt = SystemClock.elapsedRealtime()
        // Unlike load, a null parse result is not replaced, so the service may receive null timing
        // data.
        val timingData = adapter.fromJson(jsonString)
        val parseTime = SystemClock.elapsedRealtime() - parseStartedAt
        withContext(Dispatchers.Main) {
            repository.updateChapterDataFromRemote(
                newTimingData = timingData,
                episodeId = context.episodeId,
                resourceGeneration = context.generation,
            )
        }
        // For a null list the count is logged as 0.
        Log.d(TAG, "时间同步数据加载成功，包含 ${timingData?.size ?: 0} 个片段")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e(TAG, "加载时间同步数据失败", e)
    }
}
