/*
 * Fetches a chapter list as JSON on the IO dispatcher, sorts it by start and publishes it on the
 * Main dispatcher before resuming the player. It also builds an offline download request for an
 * episode. When there is no active playback, a fresh AudioGenerationManager generates bilingual
 * resources; otherwise the active playback's translation result is awaited. An optional
 * preparation step runs concurrently and is always cancelled and joined before a locally created
 * manager is cleaned up.
 */
package app.playback2

import android.os.SystemClock
import android.util.Log

import com.alderel.AIPodcast.data.models.Chapter
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.ProcessingResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import util.firstAvailable

/**
 * Any failure other than cancellation is logged and publishes an empty chapter list. Playback
 * still resumes if the player is initialized, so a broken chapter feed does not block audio.
 */
suspend fun AudioPlayerService.loadChapters(dualResource: DualResourceContextResponse, chapterUrl: String) {
    withContext(Dispatchers.IO) {
        try {
            val startLoading = SystemClock.elapsedRealtime()

            Log.d("AudioPlayerService", "🔄 开始加载章节: $chapterUrl")

            val startNetwork = SystemClock.elapsedRealtime()
            // This is a blocking read, done on the IO dispatcher; network and decoding errors fall
            // through to the generic catch.
            val set = URL(chapterUrl).readText(Charset.forName("UTF-8"))
            val endNetwork = SystemClock.elapsedRealtime()

            val moshi = Moshi.Builder()
                .build()
            val adapter = moshi.adapter<List<Chapter>>(
                Types.newParameterizedType(List::class.java, Chapter::class.java)
            )
            val startParse = SystemClock.elapsedRealtime()
            // A JSON body of null makes fromJson return null, which becomes an empty list.
            val parsedChapters = adapter.fromJson(set) ?: emptyList()

            // Chapters are kept in start order whatever order the feed lists them in.
            val sortedChapters = parsedChapters.sortedBy { it.start }

            val endParse = SystemClock.elapsedRealtime()
            val endLoading = SystemClock.elapsedRealtime()

            // Chapters and the player are only touched after switching to the Main dispatcher.
            withContext(Dispatchers.Main) {
                // enabled is nullable, so null is treated the same as false.
                if (dualResource.enabled == true) {
                    chapters.value = sortedChapters
                    // originalAudioUrl and chapters are set before switchTranslationModeInternal
                    // runs; prepare and play come after it, and the config is recorded last.
                    originalAudioUrl = dualResource.audioUrl ?: ""
                    switchTranslationModeInternal(chapterTranslationMode)
                    player.prepare()
                    player.play()
                    currentDualResourceConfig = dualResource
                } else {
                    chapters.value = sortedChapters
                    if (isPlayerInitialized) {
                        player.prepare()
                        player.play()
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("AudioPlayerService", "❌ 加载章节失败: ${e.message}", e)

            withContext(Dispatchers.Main) {
                chapters.value = emptyList()
                if (isPlayerInitialized) {
                    player.prepare()
                    player.play()
                }
            }
        }
    }
}

suspend fun buildDownloadRequest(
    target: EpisodeDownloadRequestContext,
    userId: String?,
    prepareBilingual: (suspend AudioGenerationManager.() -> Unit)? = null
): OfflineEpisodeDownloadRequest = withContext(Dispatchers.IO) {
    val activePlayback = target.activePlayback

    // With an active playback, target.audioGenerationManager must be non-null. Otherwise a new
    // manager is created that this function owns.
    val manager = if (activePlayback != null) target.audioGenerationManager!! else AudioGenerationManager()
    // The job is a child of the withContext scope, so it has to be cancelled and joined; otherwise
    // the function would wait for it to finish.
    val prepareJob =
        launch {
            prepareBilingual?.invoke(manager)
        }

    val downloadRequest = try {
        val translationResult: ProcessingResult = if (activePlayback == null) {
            val podcast = target.podcast!!
            val audioUrl = firstAvailable(target.episode.audioUrl, target.episode.originalAudioUrl)
                ?: throw IllegalArgumentException("缺少原始音频资源，暂时无法生成并下载。")

            if (userId.isNullOrBlank()) {
                throw IllegalArgumentException("请先登录后生成双语资源。")
            }

            manager.generateBilingualResources(
                audioUrl,
                podcast.rssUrl,
                podcast.name,
                target.episode.name,
                target.episode.description,
                podcast.uuid,
                target.episode.uuid,
                userId,
                target.episode.guid,
                podcast.language?.takeUnless { it.isBlank() } ?: "english",
                target.dualResource,
                null
            )
        } else {
            activePlayback.chapterTranslationService.awaitTranslationResult()
        }

        val request =
            OfflineEpisodeDownloadRequestFactory.fromPlayback(
                downloadContext = target,
                processingResult = translationResult
            )

        if (activePlayback != null) {
            manager.attachToPlayback(activePlayback)
        }

        val context = target.context
        // The download only starts when a context is present and the service is set, but the
        // request is returned in either case.
        if (context != null) {
            OfflineEpisodeDownloadRequestFactory.service?.startDownload(context, request, false)
        }

        request
    } catch (error: Throwable) {
        prepareJob.cancelAndJoin()
        if (activePlayback == null) {
            manager.cleanup()
        }
        throw error
    }

    // A manager created here is only needed for this request; preparation stops before its cleanup.
    prepareJob.cancelAndJoin()
    if (activePlayback == null) {
        manager.cleanup()
    }
    // The request is returned only after preparation has stopped and any own manager is cleaned
    // up.
    downloadRequest
}
