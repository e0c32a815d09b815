/*
 * Holds the signed-in user's followed podcasts and recent episodes in shared state flows, restored
 * from preferences by init and reloaded from the repository. Follow and unfollow calls are checked
 * against the user ID, RSS URL and followed-ID set, then run as a FollowTask on a main-dispatcher
 * scope; a failed task is stored as a pending change that retryPendingFollowStates replays. init
 * must run first, since follow, unfollow, retry and reload return early without a repository.
 */
package app.follow2

import android.content.Context
import app.follow.FollowRepository
import app.account.AppStores
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// 统一管理关注/取消、持久化、状态、同步
object FollowManager {
    /**
     * Each mutable flow is written here and by FollowTask; the paired read-only view is for
     * observers.
     */
    val followsState = MutableStateFlow(emptyList<PodcastFollow>())
    val follows = followsState.asStateFlow()
    val recentEpisodesState = MutableStateFlow(emptyList<TopEpisode>())
    val recentEpisodes = recentEpisodesState.asStateFlow()
    /**
     * True only while a visible reload from submitFollowChange runs; silent reloads leave it
     * untouched.
     */
    val removingState = MutableStateFlow(false)
    val removing = removingState.asStateFlow()
    val errorState = MutableStateFlow<String?>(null)
    val error = errorState.asStateFlow()
    /**
     * Set by followPodcast and unfollowPodcast; FollowTask clears it after its request, whether it
     * succeeded or failed.
     */
    val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()
    val userIdState = MutableStateFlow<String?>(null)
    val userId = userIdState.asStateFlow()

    private var repository: FollowRepository? = null
    private var initialized = false
    // 用于存储已关注的播客ID
    var followedPodcastIds = emptySet<String>()
        /**
         * Reassigned only via updateFollowedIds, which is called after every change to
         * followsState in these files.
         */
        private set

    fun init(context: Context) {
        // Later calls are no-ops, so the first context decides the repository.
        if (initialized) return
        val repo = FollowRepository(context.applicationContext)
        repository = repo
        // 读取本地缓存，两项都存在时才使用
        val prefs = repo.prefs
        val followsJson = prefs.getString("follows", null)
        val recentJson = prefs.getString("recent_episodes", null)
        // A cache is used only if both keys parse; any exception drops both and leaves the empty
        // initial state.
        val cached = if (!followsJson.isNullOrBlank() && !recentJson.isNullOrBlank()) {
            try {
                val cachedFollows = repo.followsJsonAdapter.fromJson(followsJson) ?: emptyList()
                val cachedRecent = repo.topEpisodesJsonAdapter.fromJson(recentJson) ?: emptyList()
                cachedFollows to cachedRecent
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (cached != null) {
            val (cachedFollows, cachedRecent) = cached
            followsState.value = cachedFollows
            recentEpisodesState.value = cachedRecent
            updateFollowedIds(cachedFollows)
            userIdState.value = AppStores.userId.value
        }
        initialized = true
    }

    /** A follow (mode 0) or unfollow (mode 1) whose request failed, kept until a retry succeeds. */
    data class PendingFollowState(val mode: Int, val userId: String, val rssUrl: String, val podcast: Podcast)

    private val pendingAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<PendingFollowState>>(Types.newParameterizedType(List::class.java, PendingFollowState::class.java))

    /**
     * Empty when there is no repository, no stored key, or JSON that fails to parse.
     */
    private fun loadPending(): List<PendingFollowState> =
        repository?.prefs?.getString("pending_follow_states", null)
            ?.let { runCatching { pendingAdapter.fromJson(it) }.getOrNull() } ?: emptyList()

    private fun savePending(pending: List<PendingFollowState>) {
        repository?.prefs?.edit()?.putString("pending_follow_states", pendingAdapter.toJson(pending))?.apply()
    }

    /** Records a failed follow change; a later one for the same podcast replaces it. */
    @Synchronized
    fun addPending(mode: Int, userId: String, rssUrl: String, podcast: Podcast) {
        // Replaces any entry with the same user and RSS URL, so a failed follow then a failed
        // unfollow of one podcast leaves only the unfollow.
        savePending(loadPending().filter { it.userId != userId || it.rssUrl != rssUrl } + PendingFollowState(mode, userId, rssUrl, podcast))
    }

    /**
     * Sends again the signed-in user's follow changes that failed before; each one that fails
     * again is recorded again. Changes of other users stay stored.
     */
    suspend fun retryPendingFollowStates() {
        val repo = repository ?: return
        val userId = AppStores.userId.value ?: return
        // Under the same lock as addPending, this user's entries are taken out and only the others
        // written back; ones that fail again return through addPending.
        val (mine, others) = synchronized(this) {
            loadPending().partition { it.userId == userId }.also { savePending(it.second) }
        }
        if (mine.isEmpty()) return
        for (change in mine) {
            FollowTask(change.mode, change.userId, change.rssUrl, change.podcast, repo).run()
        }
    }

    fun updateFollowedIds(follows: List<PodcastFollow>) {
        // 遍历 follows，提取 taddyPodcastId（podcastId），非空才收集
        val ids = follows.mapNotNull { it.taddyPodcastId }.toSet()
        followedPodcastIds = ids
    }

    val scope = CoroutineScope(Dispatchers.Main)
    fun followPodcast(podcast: Podcast) {
        val repo = repository ?: return
        val token = AppStores.userId.value
        val rssUrl = podcast.rssUrl
        if (token.isNullOrBlank()) {
            errorState.value = "用户未登录"
            return
        }
        if (rssUrl.isNullOrBlank()) {
            errorState.value = "缺少有效的 RSS 地址"
            return
        }
        // followedPodcastIds holds taddyPodcastId values, so the podcast's uuid is what gets
        // matched here.
        if (followedPodcastIds.contains(podcast.uuid)) {
            errorState.value = "已关注该播客"
            return
        }
        loadingState.value = true
        scope.launch {
            FollowTask(0, token, rssUrl, podcast, repo).run()
        }
    }

    fun unfollowPodcast(podcast: Podcast) {
        val repo = repository ?: return
        val token = AppStores.userId.value
        val rssUrl = podcast.rssUrl
        if (token.isNullOrBlank()) {
            errorState.value = "用户未登录"
            return
        }
        if (rssUrl.isNullOrBlank()) {
            errorState.value = "缺少有效的 RSS 地址"
            return
        }
        if (!followedPodcastIds.contains(podcast.uuid)) {
            errorState.value = "尚未关注该播客"
            return
        }
        loadingState.value = true
        scope.launch {
            FollowTask(1, token, rssUrl, podcast, repo).run()
        }
    }

    fun submitFollowChange(userId: String, skipDelay: Boolean = false) {
        val repo = repository ?: return
        // A silent call (skipDelay true, as FollowTask makes after success) keeps the removing
        // flag and current error and skips the 600 ms wait.
        if (!skipDelay) {
            removingState.value = true
            errorState.value = null
        }
        scope.launch { loadData(repo, userId, skipDelay) }
    }

    private suspend fun loadData(
        repo: FollowRepository,
        userId: String,
        skipDelay: Boolean
    ) {
        try {
            // Cached lists are shown first, then follows and episodes are fetched in order; the
            // cache is rewritten only when both fetches succeed.
            if (!skipDelay) delay(600L)
            val saved = repo.loadCache()
            if (saved != null) {
                followsState.value = saved.first
                recentEpisodesState.value = saved.second
                updateFollowedIds(saved.first)
            }
            val fetchedFollows = repo.fetchFollows(userId)
            followsState.value = fetchedFollows
            updateFollowedIds(fetchedFollows)
            val episodes = repo.fetchRecentEpisodes(userId)
            recentEpisodesState.value = episodes
            errorState.value = null
            repo.saveCache(fetchedFollows, episodes)
        } catch (error: Throwable) {
            // The message, or a fallback text, becomes the visible error.
            errorState.value = error.message ?: "加载关注信息失败"
        } finally {
            // Only the visible reload set this flag, so only it resets it.
            if (!skipDelay) removingState.value = false
        }
    }

    fun clear() {
        // Wipes every key in these preferences, the pending changes included; the loading and
        // removing flags keep their values.
        repository?.let { it.prefs.edit().clear().apply() }
        followsState.value = emptyList()
        recentEpisodesState.value = emptyList()
        errorState.value = null
        userIdState.value = null
        updateFollowedIds(emptyList())
    }
}
