/*
 * Keeps offline copies of podcast episodes: it fetches four required and up to three optional
 * resources into a per-download folder, stores their local file URIs as metadata through a
 * repository, and answers whether an episode can be played offline. Every public lookup first
 * turns an episode into an id with resolveOfflineId, so downloads, cancellation and queries meet
 * only when they resolve the same id. Running sessions, phases and the id cache are guarded by a
 * monitor lock, while stored metadata changes take a coroutine mutex; remove holds the mutex and
 * then the lock. initialize must run before anything touches appContext or the repository.
 */
package app.playback2

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.OfflineEpisodeFiles
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.OfflinePlaybackResources
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.squareup.moshi.JsonReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.file.Files
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

object OfflineEpisodeService {
  private const val ORIGINAL_AUDIO_NAME = "original.mp3"
  private const val CHINESE_AUDIO_NAME = "chinese.mp3"
  private const val TIMING_SYNC_NAME = "timing.json"
  private const val FULL_MAPPING_NAME = "full_mapping.json"
  private const val CHAPTERS_NAME = "chapters.json"
  private const val ARTICLE_MARKDOWN_NAME = "article.md"
  private const val COVER_IMAGE_NAME = "cover"

  lateinit var appContext: Context
  /**
   * Reading this before initialize throws, because appContext is lateinit.
   */
  internal val repository by lazy { OfflineEpisodeRepository(appContext) }
  /** The HTTP client of the downloads, made on first use. */
  val serviceScope = lazy { okhttp3.OkHttpClient() }

  private suspend fun CoroutineScope.downloadResource(url: String, target: File, name: String, onProgress: (Double) -> Unit): Long =
      OfflineDownloadLambda(url, target, name, onProgress).invoke(this)
  /**
   * SupervisorJob keeps one failed background task from cancelling the others.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  internal val mutex = Mutex()
  /**
   * Always replaced with a fresh repository.loadAll() after a save or remove, never edited in
   * place.
   */
  internal val downloadsFlow = MutableStateFlow<List<OfflineEpisodeMetadata>>(emptyList())
  public val episodesFlow: StateFlow<List<OfflineEpisodeMetadata>> = downloadsFlow
  /**
   * Phases by episode id: cancelled downloads lose their entry, while Completed and Failed entries
   * stay until the next download, cancel or remove.
   */
  internal val phasesFlow = MutableStateFlow<Map<String, OfflineDownloadPhase>>(emptyMap())

  public val phasesStateFlow: StateFlow<Map<String, OfflineDownloadPhase>> = phasesFlow
  internal val lock = Any()
  /**
   * The session stored here decides who may still write phases: a newer download of the same id
   * replaces it, and the older one's `===` checks then fail.
   */
  internal val activeJobs = mutableMapOf<String, PlaybackSession2>()
  /**
   * Remembers the id a download used so resolveOfflineId can find it again when the podcast has no
   * feed URL.
   */
  internal val idByKey = mutableMapOf<EpisodeIdentity, String>()

  /** Loads the stored downloads; the scaffold calls it on every recomposition, so a repeat call with the same context does nothing. */
  fun initialize(context: Context) {
    // The context is compared by reference.
    if (::appContext.isInitialized && appContext === context.applicationContext) return
    appContext = context.applicationContext
    // Runs loadAll on the calling thread.
    downloadsFlow.value = repository.loadAll()
    // Folders no stored download points at (an interrupted download's) are removed in the background.
    scope.launch(block = OfflineSuspendTask(Unit, null, 2))
  }

  /**
   * Fetches the files of [request] into filesDir/offline/<id>/<uuid> and stores their metadata in
   * place of an earlier download of the episode. A failed or cancelled download leaves no folder.
   */
  suspend fun download(request: OfflineEpisodeDownloadRequest, onProgress: (Double) -> Unit): OfflineEpisodeMetadata = coroutineScope {
    // The id needs a non-blank guid and is also null when the episode's podcast uuid differs from
    // the given podcast's.
    val episodeId = resolveOfflineId(request.episode, request.podcast)
        ?: throw IllegalArgumentException("目前的音频缺少 GUID，暂时无法下载离线资源。")
    // The session holds this coroutine's job, which cancelDownload and remove cancel.
    val session = PlaybackSession2(coroutineContext.job)
    synchronized(lock) {
      activeJobs[episodeId] = session
      idByKey[episodeIdentity(request.episode, request.podcast)] = episodeId
      // Starting at InProgress(0.0) overwrites any earlier Completed or Failed phase.
      phasesFlow.update { it + (episodeId to OfflineDownloadPhase.InProgress(0.0)) }
    }
    // Collecting a StateFlow never ends on its own, and coroutineScope waits for its children, so
    // the finally block must cancel this job or download would never return.
    val progressJob = launch { phasesFlow.collect(ProgressCollector(episodeId, onProgress)) }
    // A fresh UUID folder keeps the new files apart from an earlier download of the same episode,
    // which stays playable until the save below replaces it.
    val outputDir = File(File(File(appContext.filesDir, "offline"), episodeId), UUID.randomUUID().toString())
    try {
      val metadata = withContext(Dispatchers.IO) { downloadEpisodeFiles(request, episodeId, session, outputDir) }
      // The earlier entries are read under the same mutex as the save, so the ones captured are
      // exactly those being replaced.
      val replaced = mutex.withLock {
        val previous = downloadsFlow.value.filter { it.id == episodeId }
        repository.save(metadata)
        downloadsFlow.value = repository.loadAll()
        previous
      }
      // Old files are deleted only after the new metadata is stored, outside the mutex.
      replaced.forEach(::deleteEpisodeFiles)
      synchronized(lock) {
        // If the download was cancelled, removed or replaced meanwhile, it is not marked
        // Completed.
        if (activeJobs[episodeId] === session) {
          activeJobs.remove(episodeId)
          phasesFlow.update { it + (episodeId to OfflineDownloadPhase.Completed) }
        }
      }
      metadata
    } catch (e: Throwable) {
      // Errors while deleting are swallowed; File.delete on the episode folder succeeds only when
      // it is empty, so other downloads of the id survive.
      if (outputDir.exists()) runCatching { Files.walkFileTree(outputDir.toPath(), RecursiveFileDeleter()) }
      outputDir.parentFile?.delete()
      synchronized(lock) {
        if (activeJobs[episodeId] === session) {
          activeJobs.remove(episodeId)
          phasesFlow.update {
            // A cancellation clears the phase instead of recording a failure.
            if (e is CancellationException) it - episodeId
            else it + (episodeId to OfflineDownloadPhase.Failed(e.message ?: "下载失败"))
          }
        }
      }
      // The caller sees every failure, cancellation included.
      throw e
    } finally {
      progressJob.cancel()
    }
  }

  /**
   * Deletes a download: its running job and phase, its stored entry, then its files. Runs under
   * the mutex that the download's save and the orphan scan also take.
   */
  suspend fun remove(metadata: OfflineEpisodeMetadata) {
    if (!::appContext.isInitialized) {
      throw IllegalStateException("OfflineEpisodeService 未初始化，请先调用 initialize(context)")
    }
    mutex.withLock {
      synchronized(lock) {
        val id = metadata.id
        // A null id skips only the task, progress and pending-id cleanup. The repository entry and
        // the files are still removed.
        if (id != null) {
          // Cancelling the job makes that download's catch run; with its session gone, it leaves
          // the phases alone.
          activeJobs.remove(id)?.job?.cancel()
          phasesFlow.update { it - id }
          // Dropping cached ids makes resolveOfflineId fall back to the stored list.
          idByKey.entries.removeAll { it.value == id }
        }
        repository.remove(metadata)
        downloadsFlow.value = repository.loadAll()
        deleteEpisodeFiles(metadata)
      }
    }
  }

  /**
   * Deletes every stored file whose canonical path lies under filesDir/offline plus a separator,
   * so a sibling such as filesDir/offline2/x is skipped. Each file's parent is deleted after it,
   * which succeeds only once the folder is empty, i.e. after the last file. Each failure is logged
   * and does not stop the rest.
   */
  internal fun deleteEpisodeFiles(metadata: OfflineEpisodeMetadata) {
    val baseDir = File(appContext.filesDir, "offline").canonicalPath
    val prefix = "$baseDir${File.separator}"
    collectFileUrls(metadata)
      .mapNotNull { path -> path.toLocalFile() }
      .forEach { file ->
        runCatching {
          val canonical = file.canonicalPath
          if (!canonical.startsWith(prefix)) {
            return@runCatching
          }
          file.delete()
          file.parentFile?.delete()
        }
          .onFailure { throwable -> Log.w("OfflineEpisodeService", "清理旧离线文件失败", throwable) }
      }
  }

  private suspend fun downloadEpisodeFiles(
      request: OfflineEpisodeDownloadRequest,
      episodeId: String,
      session: PlaybackSession2,
      outputDir: File,
  ): OfflineEpisodeMetadata {
    // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
    if (!outputDir.mkdirs() && !outputDir.isDirectory) {
      throw IllegalStateException("无法创建离线下载目录")
    }

    val resources =
        buildList {
          // These throw IllegalArgumentException before anything is fetched, and download's catch
          // records it as a failure.
          require(request.originalAudioUrl.isNotBlank()) { "原文音频 URL 为空" }
          require(request.chineseAudioUrl.isNotBlank()) { "中文音频 URL 为空" }
          require(request.timingSyncUrl.isNotBlank()) { "时间同步 URL 为空" }
          require(request.fullMappingUrl.isNotBlank()) { "字幕映射 URL 为空" }
          add(ResourceToDownload(ORIGINAL_AUDIO_NAME, request.originalAudioUrl))
          add(ResourceToDownload(CHINESE_AUDIO_NAME, request.chineseAudioUrl))
          add(ResourceToDownload(TIMING_SYNC_NAME, request.timingSyncUrl))
          add(ResourceToDownload(FULL_MAPPING_NAME, request.fullMappingUrl))
          // Optional resources are skipped when null or blank.
          request.chaptersUrl?.takeIf { it.isNotBlank() }?.let { add(ResourceToDownload(CHAPTERS_NAME, it)) }
          request.articleMarkdownUrl?.takeIf { it.isNotBlank() }?.let {
            add(ResourceToDownload(ARTICLE_MARKDOWN_NAME, it))
          }
          request.coverImageUrl?.takeIf { it.isNotBlank() }?.let { add(ResourceToDownload(COVER_IMAGE_NAME, it)) }
        }
    // The list always holds at least the four required entries, and the floor keeps the divisions
    // from dividing by zero.
    val total = resources.size.coerceAtLeast(1)
    var completed = 0
    var totalBytes = 0L
    val localUrls = mutableMapOf<String, String>()
    resources.forEach { resource ->
      val target = File(outputDir, resource.fileName.replace(Regex("[^a-zA-Z0-9._-]"), "_"))
      totalBytes +=
          coroutineScope {
            // Overall progress is (finished + fraction) / total: with 7 resources and the third
            // half done, (2 + 0.5) / 7 ≈ 0.357.
            downloadResource(resource.url, target, resource.fileName) { fraction ->
              publishProgress(episodeId, session, (completed + fraction) / total)
            }
          }
      completed += 1
      // The stored URL is the file: URI of the local copy, keyed by its logical name.
      localUrls[resource.fileName] = Uri.fromFile(target).toString()
      publishProgress(episodeId, session, completed.toDouble() / total)
    }
    // The four required names were always added above.
    val files =
        OfflineEpisodeFiles(
            originalAudio = localUrls[ORIGINAL_AUDIO_NAME] ?: throw IllegalStateException("缺少原文音频文件"),
            chineseAudio = localUrls[CHINESE_AUDIO_NAME] ?: throw IllegalStateException("缺少中文音频文件"),
            timingSync = localUrls[TIMING_SYNC_NAME] ?: throw IllegalStateException("缺少时间同步文件"),
            fullMapping = localUrls[FULL_MAPPING_NAME] ?: throw IllegalStateException("缺少字幕映射文件"),
            chapters = localUrls[CHAPTERS_NAME],
            articleMarkdown = localUrls[ARTICLE_MARKDOWN_NAME],
            coverImage = localUrls[COVER_IMAGE_NAME],
        )
    // The image falls back to the podcast's, and a blank article title is stored as null.
    return OfflineEpisodeMetadata(
        id = episodeId,
        episodeUUID = request.episode.uuid,
        episodeTitle = request.episode.name,
        podcastUUID = request.podcast?.uuid,
        podcastTitle = request.podcast?.name,
        imageUrl = request.episode.imageUrl ?: request.podcast?.imageUrl,
        rssUrl = request.podcast?.rssUrl,
        guid = request.episode.guid,
        duration = request.episode.duration,
        totalSize = totalBytes,
        sourceAudioUrl = request.episode.audioUrl,
        remoteOriginalAudioUrl = request.originalAudioUrl,
        remoteChineseAudioUrl = request.chineseAudioUrl,
        remoteTimingSyncUrl = request.timingSyncUrl,
        remoteFullMappingUrl = request.fullMappingUrl,
        remoteChaptersUrl = request.chaptersUrl,
        remoteArticleMarkdownUrl = request.articleMarkdownUrl,
        articleTitle = request.articleTitle?.trim()?.takeIf { it.isNotEmpty() },
        files = files,
    )
  }

  /**
   * Passes only when the file holds exactly one JSON object or array with nothing after it; any
   * read error or failed check is rethrown as an IOException naming the resource.
   */
  internal fun verifyJsonFile(
      file: File,
      name: String,
  ) {
    try {
      JsonReader.of(FileInputStream(file).source().buffer()).use { reader ->
        check(reader.peek() == JsonReader.Token.BEGIN_ARRAY || reader.peek() == JsonReader.Token.BEGIN_OBJECT)
        reader.skipValue()
        check(reader.peek() == JsonReader.Token.END_DOCUMENT)
      }
    } catch (e: Exception) {
      throw IOException("下载 $name 内容不完整，请重试", e)
    }
  }

  /**
   * Returns null when any required file is missing, not a regular file, or empty; optional files
   * are passed through unchecked.
   */
  private fun buildPlaybackResources(metadata: OfflineEpisodeMetadata): OfflinePlaybackResources? {
    val required =
        listOf(
            metadata.files.originalAudio,
            metadata.files.chineseAudio,
            metadata.files.timingSync,
            metadata.files.fullMapping,
        )
    if (
        required.any { path ->
          val file = path.toLocalFile()
          file == null || !file.isFile || file.length() <= 0L
        }
    ) {
      return null
    }

    return OfflinePlaybackResources(
        originalAudioURL = required[0],
        chineseAudioURL = required[1],
        timingURL = required[2],
        fullMappingURL = required[3],
        chaptersURL = metadata.files.chapters,
        articleMarkdownURL = metadata.files.articleMarkdown,
        articleTitle = metadata.articleTitle,
        coverImageURL = metadata.files.coverImage,
    )
  }

  /**
   * Does nothing when no id resolves; the phase is removed at once, and the cancelled download's
   * catch then finds its session gone.
   */
  fun cancelDownload(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?) {
    val episodeId = resolveOfflineId(episode, podcast) ?: return
    synchronized(lock) {
      activeJobs.remove(episodeId)?.job?.cancel()
      phasesFlow.update { it - episodeId }
    }
  }

  /**
   * A missing episode podcast uuid falls back to the given podcast's, and a null guid becomes an
   * empty string.
   */
  private fun episodeIdentity(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?): EpisodeIdentity {
    return EpisodeIdentity(
        episode.uuid,
        episode.podcastUuid ?: podcast?.uuid,
        episode.guid ?: "",
    )
  }

  /**
   * Also requires the required files to still exist on disk with content.
   */
  fun isDownloaded(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?): Boolean {
    val episodeId = resolveOfflineId(episode, podcast) ?: return false
    return downloadsFlow.value.any { metadata ->
      metadata.id == episodeId && buildPlaybackResources(metadata) != null
    }
  }

  /**
   * Only file: URIs give a File; other schemes and parse errors give null.
   */
  internal fun String.toLocalFile(): File? {
    return try {
      val uri = Uri.parse(this)
      if (uri.scheme != "file") null else uri.path?.let(::File)
    } catch (_: Throwable) {
      null
    }
  }

  /**
   * Returns the stored entry without checking its files.
   */
  fun findMetadata(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?): OfflineEpisodeMetadata? {
    val episodeId = resolveOfflineId(episode, podcast) ?: return null
    return episodesFlow.value.firstOrNull { it.id == episodeId }
  }

  /**
   * Tried in order: no usable guid or a podcast mismatch gives null, then a hash when a feed URL
   * exists, then the cached id, then a stored entry with the same episode uuid and guid.
   */
  internal fun resolveOfflineId(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?): String? {
    val guid = episode.guid?.takeIf { it.isNotBlank() } ?: return null
    if (podcast != null) {
      val podcastUuid = episode.podcastUuid
      if (!podcastUuid.isNullOrBlank() && episode.podcastUuid != podcast.uuid) {
        return null
      }
    }
    val rssUrl = podcast?.rssUrl?.takeIf { it.isNotBlank() }
    if (rssUrl != null) {
      // Stable id: hex-encoded SHA-256 of feed URL followed by the episode guid
      val digest = MessageDigest.getInstance("SHA-256").digest((rssUrl + guid).toByteArray(Charsets.UTF_8))
      // Each byte becomes two lowercase hex digits, giving 64 characters.
      return digest.joinToString("") { "%02x".format(it) }
    }
    val identity = episodeIdentity(episode, podcast)
    val cached = synchronized(lock) { idByKey[identity] }
    if (cached != null) {
      return cached
    }
    // A stored entry without a podcast uuid matches any podcast.
    return downloadsFlow.value
        .firstOrNull { metadata ->
          metadata.episodeUUID == episode.uuid &&
              metadata.guid == guid &&
              (metadata.podcastUUID == null || metadata.podcastUUID == identity.podcastUUID)
        }
        ?.id
  }

  fun getPlaybackResources(episode: PlaybackHistoryEpisode, podcast: PlaybackHistoryPodcast?): OfflinePlaybackResources? {
    val episodeId = resolveOfflineId(episode, podcast) ?: return null
    val metadata = downloadsFlow.value.firstOrNull { it.id == episodeId } ?: return null
    return buildPlaybackResources(metadata)
  }

  /**
   * Required files come first, in the same order as in buildPlaybackResources, and absent optional
   * ones are dropped.
   */
  internal fun collectFileUrls(metadata: OfflineEpisodeMetadata): List<String> {
    val files = metadata.files
    return listOfNotNull(
        files.originalAudio,
        files.chineseAudio,
        files.timingSync,
        files.fullMapping,
        files.chapters,
        files.articleMarkdown,
        files.coverImage,
    )
  }

  private fun publishProgress(episodeId: String, session: PlaybackSession2, progress: Double) {
    synchronized(lock) {
      // Progress from a replaced, removed or inactive session is dropped, so a late callback
      // cannot bring back a cleared phase.
      if (activeJobs[episodeId] === session && session.job?.isActive == true) {
        phasesFlow.update { it + (episodeId to OfflineDownloadPhase.InProgress(progress)) }
      }
    }
  }
}
