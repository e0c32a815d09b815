/*
 * Runs one bilingual audio-generation job at a time against the remote task API and publishes its
 * progress, busy flag and error details as state flows. A caller gets or reuses a PlaybackSession
 * through obtainPendingRun. generateBilingualResources then launches one background job for that
 * session and awaits the session's deferred state. submitAndPoll sends the request and polls the
 * task, pushing snapshots through updateTask, which completes that state; failRun completes it
 * with an error and cancelCurrent cancels it. Every change to currentRun and the flows happens
 * under lock, and writes for a run that is no longer currentRun are dropped.
 */
package app.playback2

import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import com.alderel.AIPodcast.data.models.ProcessingResult
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TaskStatus
import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * apiProvider is invoked once per submitAndPoll call, so each submission gets the API from the
 * provider; serviceScope uses a SupervisorJob, so one failed run does not cancel the scope's other
 * jobs.
 */
class AudioGenerationManager(
    private val apiProvider: () -> AudioTaskApi = { ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java) },
    private val serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    // Holds the latest task snapshot of the current run; it is null when idle, after a reset or
    // failure, and after clearCompletedTask.
    private val taskState = MutableStateFlow<ProcessingTask?>(null)
    val taskStateFlow: StateFlow<ProcessingTask?> = taskState
    private val generating = MutableStateFlow(false)
    val generatingFlow: StateFlow<Boolean> = generating
    private val errorMessage = MutableStateFlow<String?>(null)
    val errorMessageFlow: StateFlow<String?> = errorMessage
    // Guards currentRun, each session's released and job fields, and every flow write that depends
    // on which run is current.
    @JvmField internal val lock = Any()

    // Only this run's updates reach the flows; obtainPendingRun sets it and cancelCurrent clears
    // it, while failRun leaves it in place.
    var currentRun: PlaybackSession? = null
    private val retryMode = MutableStateFlow(ErrorAction.RETRY_AND_FEEDBACK)
    val retryModeFlow: StateFlow<ErrorAction> = retryMode
    val failure = MutableStateFlow<ErrorKind?>(null)
    val failureFlow: StateFlow<ErrorKind?> = failure

    // 60 * 60 * 1000 = 3,600,000 ms, one hour.
    internal val cacheDurationMs = 60 * 60 * 1000L
    // Wait between status requests while the task is pending or processing.
    private val pollIntervalMs = 2_000L

    // Returns nothing and drops ActionableException; cancellation and any other exception still
    // reach the caller.
    suspend fun generate(
        originalAudioUrl: String,
        rssUrl: String?,
        podcastName: String?,
        episodeName: String?,
        episodeDescription: String?,
        podcastUuid: String?,
        episodeUuid: String,
        collectorOwnerId: String?,
        episodeGuid: String?,
        language: String?,
        isHome: Boolean? = false,
        scope: PlaybackSession? = null,
    ) {
        try {
            generateBilingualResources(
                originalAudioUrl,
                rssUrl,
                podcastName,
                episodeName,
                episodeDescription,
                podcastUuid,
                episodeUuid,
                collectorOwnerId,
                episodeGuid,
                language,
                isHome,
                scope,
            )
        } catch (e: ActionableException) {
            // Generation errors are not rethrown to the caller.
        }
    }

    // Throws the run's ActionableException; generate() is the form that swallows it.
    suspend fun generateBilingualResources(
        originalAudioUrl: String,
        rssUrl: String?,
        podcastName: String?,
        episodeName: String?,
        episodeDescription: String?,
        podcastUuid: String?,
        episodeUuid: String,
        collectorOwnerId: String?,
        episodeGuid: String?,
        language: String?,
        isHome: Boolean?,
        scope: PlaybackSession?,
    ): ProcessingResult {
        // Stops a cancelled caller before the request is built or the lock is taken.
        currentCoroutineContext().ensureActive()
        val request = ProcessAudioRequest(
            originalAudioUrl,
            rssUrl,
            podcastName,
            episodeName,
            episodeDescription,
            podcastUuid,
            episodeUuid,
            2,
            "Android",
            "2.2.14 (63)",
            collectorOwnerId,
            language,
            isHome,
            episodeGuid,
        )
        // The check and launch happen under one lock, so only the first caller for a session marks
        // it released and starts the job.
        val task = synchronized(lock) {
            val value = scope ?: obtainPendingRun(episodeUuid)
            // A session passed in must still be currentRun and belong to this episode; otherwise
            // the call fails instead of awaiting an orphaned run.
            if (value !== currentRun || value.sourceUrl != episodeUuid) throw ActionableException("生成请求已失效，请重新发起。")
            // A session that is already released or completed launches nothing, so a second call
            // for the same episode just awaits the first call's result.
            value.takeUnless { it.released || it.state.isCompleted }?.also {
                it.released = true
                // Cancelling the watcher from obtainPendingRun means clearCompletedTask and the reset do
                // not run for a submitted run.
                it.secondaryJob?.cancel()
                // Capped at cacheDurationMs; every failure of the poll ends the run through failRun.
                it.primaryJob = serviceScope.launch {
                    ProcessAudioRequestLambda(1, this@AudioGenerationManager, it, request).invoke()
                }
            }
            value
        }
        // Resumes with the result from updateTask, rethrows the ActionableException given to
        // failRun, or throws CancellationException after cancelCurrent.
        return task.state.await()
    }

    // Reuses an unfinished current run for the same episode; otherwise it creates a run, resets
    // the flows, marks generating and starts a watcher job on the run's state.
    fun obtainPendingRun(episodeId: String): PlaybackSession {
        synchronized(lock) {
            // A completed run counts as absent, so asking again for a finished episode starts a
            // new run.
            val existing = currentRun?.takeUnless { it.state.isCompleted }
            if (existing != null) {
                // Only one unfinished run may exist, and a different episode is refused until it
                // ends or is cancelled.
                if (existing.sourceUrl != episodeId) throw ActionableException("当前生成属于另一集节目，请重新发起。")
                return existing
            }
            val run = PlaybackSession(episodeId)
            currentRun = run
            resetState()
            generating.value = true
            run.secondaryJob = serviceScope.launch {
                // A result clears the completed task; a failed or cancelled run resets the flows.
                run.state.join()
                if (!run.state.isCancelled) {
                    clearCompletedTask(run)
                } else {
                    synchronized(lock) {
                        // isActive keeps a cancelled watcher from resetting, and the identity
                        // check keeps a stale watcher from wiping a newer run's flows.
                        if (isActive && currentRun === run) resetState()
                    }
                }
            }
            return run
        }
    }

    // Submits the request once, then either returns a cached result at once or polls the task id
    // every pollIntervalMs until it completes, fails or is cancelled.
    internal suspend fun submitAndPoll(task: PlaybackSession, request: ProcessAudioRequest): ProcessingResult {
        val api = apiProvider.invoke()
        val response = api.processAudio(request)
        // A run cancelled during the request stops here and publishes nothing.
        currentCoroutineContext().ensureActive()
        if (!response.isSuccessful) throw parseApiError(response)
        val body = response.body() ?: throw ActionableException("服务器响应为空")
        if (!body.success) throw ActionableException(body.error ?: body.message ?: "提交任务失败")
        if (body.fromCache == true) {
            val cacheResult = body.result.withOriginalAudioUrl(request.audioUrl)
            // A cached answer has no task to poll; if taskId is missing, the snapshot id becomes
            // "cache-" plus the session token, with progress 100.
            updateTask(task, ProcessingTask(body.taskId ?: "cache-${task.token}", "completed", 100, body.currentStep ?: "已完成", result = cacheResult))
            return cacheResult
        }
        // A blank id is treated as missing.
        val id = body.taskId?.takeIf(String::isNotBlank) ?: throw ActionableException("未获取到任务ID")
        while (true) {
            val statusResponse = api.getTaskStatus(id)
            currentCoroutineContext().ensureActive()
            if (!statusResponse.isSuccessful) throw parseApiError(statusResponse)
            val statusBody = statusResponse.body() ?: throw ActionableException("服务器响应为空")
            if (!statusBody.success) throw ActionableException(statusBody.error ?: "获取任务状态失败")
            val task2 = statusBody.task ?: throw ActionableException("任务数据不完整")
            // Rejects a status that belongs to some other task.
            if (task2.id != id) throw ActionableException("生成任务身份不一致，请重试。")
            // The status is lowercased before matching; an unknown status throws instead of
            // polling forever.
            when (task2.status.lowercase()) {
                TaskStatus.COMPLETED.value -> {
                    val completed = task2.result.withOriginalAudioUrl(request.audioUrl)
                    updateTask(task, task2.copy(result = completed))
                    return completed
                }
                TaskStatus.FAILED.value -> throw ActionableException(task2.error ?: "处理失败")
                TaskStatus.PENDING.value, TaskStatus.PROCESSING.value -> {
                    updateTask(task, task2)
                    // delay is cancellable, so cancelCurrent ends the loop here as well as at the
                    // ensureActive checks.
                    delay(pollIntervalMs)
                }
                else -> throw ActionableException("生成任务状态无法识别，请重试。")
            }
        }
    }

    // Updates for a run that is stale or already finished are ignored, so a late poll cannot
    // overwrite newer state.
    fun updateTask(run: PlaybackSession, value: ProcessingTask) {
        synchronized(lock) {
            if (currentRun !== run || run.state.isCompleted) return
            // A completed snapshot completes the run's state, which releases the await in
            // generateBilingualResources.
            if (value.taskStatus == TaskStatus.COMPLETED) run.state.complete(value.result!!)
            taskState.value = value
            // generating stays true for pending and processing snapshots and turns false once the
            // task is completed.
            generating.value = value.taskStatus != TaskStatus.COMPLETED
        }
    }

    // Cancels the deferred first so awaiting callers wake with CancellationException, then both
    // jobs; the flows are reset even when no run exists.
    fun cancelCurrent() {
        synchronized(lock) {
            currentRun?.let { run ->
                run.state.cancel()
                run.primaryJob?.cancel()
                run.secondaryJob?.cancel()
            }
            currentRun = null
            resetState()
        }
    }

    internal fun failRun(run: PlaybackSession, value: ActionableException) {
        synchronized(lock) {
            // completeExceptionally returns false once the state is settled, so the first outcome
            // wins and later failures are ignored.
            if (!run.state.completeExceptionally(value)) return
            run.secondaryJob?.cancel()
            if (currentRun !== run) return
            taskState.value = null
            generating.value = false
            retryMode.value = value.action
            // A failure with a kind leaves errorMessage null and reports through failure; a
            // failure without one shows its message.
            errorMessage.value = if (value.kind == null) value.message else null
            failure.value = value.kind
        }
    }

    // Takes no lock itself; in this class it is called while lock is held.
    fun resetState() {
        taskState.value = null
        generating.value = false
        errorMessage.value = null
        retryMode.value = ErrorAction.RETRY_AND_FEEDBACK
        failure.value = null
    }

    // Clears the snapshot only when it is a completed task of the still-current run.
    fun clearCompletedTask(run: PlaybackSession) {
        synchronized(lock) {
            if (currentRun === run && taskState.value?.taskStatus == TaskStatus.COMPLETED) taskState.value = null
        }
    }

    // Reads the error body as a JSON map; a missing or unparsable body gives a null map and a
    // generic message containing the status code, e.g. 500 with no body.
    private fun parseApiError(response: Response<*>): ActionableException {
        val responseJson = runCatching {
            response.errorBody()?.let {
                val json = it.string()
                Moshi.Builder().build().adapter(Map::class.java).fromJson(json)
            }
        }.getOrNull()
        // A blank backend error counts as absent, so the fallback text is used.
        val backendMessage = (responseJson?.get("error") as? String)?.takeUnless { it.isBlank() }
        val code = response.code()
        if (code == 429) {
            val errorCode = responseJson?.get("code")
            return when {
                // For example, a 429 with code "quota_exceeded", or any 429 body that has a
                // quotaInfo key, becomes UPGRADE_REQUIRED.
                errorCode == "quota_exceeded" || responseJson?.containsKey("quotaInfo") == true ->
                    ActionableException(backendMessage ?: "免费次数额度已用完", ErrorKind.UPGRADE_REQUIRED, ErrorAction.RETRY_AND_FEEDBACK)
                errorCode == "time_quota_exceeded" || responseJson?.containsKey("timeQuotaInfo") == true ->
                    ActionableException(backendMessage ?: "本期生成时长额度已用完", ErrorKind.QUOTA_EXCEEDED)
                errorCode == "free_audio_duration_exceeded" ->
                    ActionableException(backendMessage ?: "免费版单次仅可生成2小时以内音频", action = ErrorAction.RETRY_AND_FEEDBACK)
                errorCode == "concurrency_limit_exceeded" ->
                    ActionableException(backendMessage ?: "请求过于频繁，请稍后再试")
                else -> ActionableException(backendMessage ?: "服务器错误: $code")
            }
        }
        return ActionableException(backendMessage ?: "服务器错误: $code")
    }

    // Requires the Chinese audio, timing and mapping URLs to be non-blank, and fills a missing
    // originalAudioUrl from the request.
    private fun ProcessingResult?.withOriginalAudioUrl(audioUrl: String): ProcessingResult {
        if (this == null || chineseAudioUrl.isBlank() || timingSyncUrl.isBlank() || fullMappingUrl.isBlank())
            throw ActionableException("生成完成但双语资源不完整，请稍后重试。")
        if (originalAudioUrl.isNullOrBlank()) return copy(originalAudioUrl = audioUrl)
        return this
    }
}
