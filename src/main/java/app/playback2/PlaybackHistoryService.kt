/*
 * Keeps the recently played episodes in memory and persists them as one JSON string in
 * SharedPreferences, with each entry identified by episode uuid. getItems loads from storage once
 * and hands the list to setItems, which replaces the list and the uuid map together.
 * upsertFromAudioPlayer takes a snapshot of the player's episode, podcast, position and
 * dual-language URLs. It merges that snapshot field by field into any existing entry, re-sorts by
 * recency, keeps at most 35 entries and writes them back, all under lock. A load made while prefs
 * is null still marks the cache as loaded, so prefs must be assigned first.
 */
package app.playback2

import android.content.SharedPreferences
import android.util.Log
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 播放历史记录服务
 * 使用SharedPreferences持久化，自动去重和排序
 */
object PlaybackHistoryService {

    @Volatile
    var pending: Boolean = false

    /**
     * While this is null, loadItems returns an empty list and saveItems writes nothing.
     */
    var prefs: SharedPreferences? = null
    /**
     * Only setItems sets this; once it is true, getItems never reads storage again.
     */
    @Volatile
    var loaded = false
    /**
     * Guards the read-merge-write in findItem, getRecentItems and upsertFromAudioPlayer; getItems
     * and setItems do not take it themselves.
     */
    val lock = ReentrantLock()
    /**
     * Replaced as a whole by setItems; getItems returns this same list object.
     */
    @JvmField var items: MutableList<PlaybackHistoryItem> = mutableListOf()
    /**
     * Rebuilt together with items in the same order; if two items share an episode uuid, the later
     * one wins the map slot.
     */
    var itemsByEpisodeId: LinkedHashMap<String, PlaybackHistoryItem> = linkedMapOf()

    val itemAdapter by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(PlaybackHistoryItem::class.java)
    }

    /**
     * Built on first use with Kotlin reflection support; both loadItems and saveItems use it.
     */
    val historyAdapter: JsonAdapter<List<PlaybackHistoryItem>> by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(
            Types.newParameterizedType(List::class.java, PlaybackHistoryItem::class.java)
        )
    }

    /**
     * 按episodeId查找历史记录
     */
    fun findItem(episodeId: String): PlaybackHistoryItem? {
        // Triggers the lazy load first, then looks up the uuid in the map instead of scanning the
        // list.
        return lock.withLock {
            getItems()
            itemsByEpisodeId[episodeId]
        }
    }

    fun firstUsableUrl(vararg urls: String?): String? {
        return urls.firstOrNull { !it.isNullOrBlank() && !isLocalUri(it) }
    }

    /**
     * Not locked internally; shown callers wrap it in lock before reading or copying the result.
     */
    fun getItems(): List<PlaybackHistoryItem> {
        if (!loaded) {
            setItems(loadItems())
        }
        return items
    }

    fun isLocalUri(uri: String?): Boolean {
        return uri != null && uri.isNotBlank() && (uri.startsWith("file://") || uri.startsWith("content://"))
    }

    fun loadItems(): List<PlaybackHistoryItem> {
        val currentPrefs = prefs
        if (currentPrefs == null) {
            Log.w("PlaybackHistoryService", "未初始化，返回空历史记录")
            return emptyList()
        }

        val itemsJson = currentPrefs.getString("AIPodcast.playbackHistory.items", null)
        // A missing key means no history has been saved yet, which is not treated as an error.
        if (itemsJson == null) return emptyList()

        return try {
            // A JSON null literal decodes to null and becomes an empty list.
            historyAdapter.fromJson(itemsJson) ?: emptyList()
        } catch (error: Exception) {
            Log.e("PlaybackHistoryService", "播放历史解码失败，清空存储", error)
            // Corrupt data is removed so the next load does not fail on the same string again.
            currentPrefs.edit().remove("AIPodcast.playbackHistory.items").apply()
            emptyList()
        }
    }

    /**
     * Non-null fields from current win, and existing fills the gaps; uuid and name always come
     * from current.
     */
    fun mergeEpisodes(
        current: PlaybackHistoryEpisode,
        existing: PlaybackHistoryEpisode
    ): PlaybackHistoryEpisode {
        val guid = current.guid ?: existing.guid
        val audioUrl = current.audioUrl ?: existing.audioUrl
        val originalAudioUrl = when {
            isLocalUri(current.originalAudioUrl) && !isLocalUri(existing.originalAudioUrl) -> existing.originalAudioUrl
            current.originalAudioUrl != null -> current.originalAudioUrl
            existing.originalAudioUrl != null -> existing.originalAudioUrl
            else -> audioUrl
        }

        return PlaybackHistoryEpisode(
            uuid = current.uuid,
            name = current.name,
            description = current.description ?: existing.description,
            audioUrl = audioUrl,
            imageUrl = current.imageUrl ?: existing.imageUrl,
            datePublished = current.datePublished ?: existing.datePublished,
            duration = current.duration ?: existing.duration,
            podcastUuid = current.podcastUuid ?: existing.podcastUuid,
            originalAudioUrl = originalAudioUrl,
            guid = guid
        )
    }

    fun mergePodcasts(
        current: PlaybackHistoryPodcast?,
        existing: PlaybackHistoryPodcast?
    ): PlaybackHistoryPodcast? {
        // When only one side is present it is returned unchanged, with no merging.
        if (current == null) return existing
        if (existing == null) return current

        return PlaybackHistoryPodcast(
            uuid = current.uuid,
            name = current.name,
            description = current.description ?: existing.description,
            language = current.language ?: existing.language,
            imageUrl = current.imageUrl ?: existing.imageUrl,
            rssUrl = current.rssUrl ?: existing.rssUrl,
            rssOwner = current.rssOwner ?: existing.rssOwner
        )
    }

    /**
     * 设置历史记录列表
     */
    fun setItems(newItems: List<PlaybackHistoryItem>) {
        // A new mutable list, so later changes to the caller's list do not reach the cache.
        items = newItems.toMutableList()
        itemsByEpisodeId = linkedMapOf<String, PlaybackHistoryItem>().apply {
            newItems.forEach { item ->
                put(item.episode.uuid, item)
            }
        }
        // Set even for an empty list, which stops any further lazy load.
        loaded = true
    }

    /**
     * 获取最近播放的N条记录
     */
    fun getRecentItems(limit: Int): List<PlaybackHistoryItem> {
        // Newest lastPlayedAt comes first, and ties go to the larger lastPlaybackTime. The limit
        // is capped at 35, and a negative limit makes take throw IllegalArgumentException.
        return lock.withLock {
            getItems()
                .sortedWith(compareByDescending<PlaybackHistoryItem> { it.lastPlayedAt }
                    .thenByDescending { it.lastPlaybackTime })
                .take(limit.coerceAtMost(35))
        }
    }

    /**
     * 持久化历史记录
     */
    fun saveItems(historyItems: List<PlaybackHistoryItem>) {
        // With no prefs the call returns silently and nothing is persisted.
        val currentPrefs = prefs ?: return

        try {
            val itemsJson = historyAdapter.toJson(historyItems)
            // apply commits asynchronously; the caller has already updated the in-memory list.
            currentPrefs.edit().putString("AIPodcast.playbackHistory.items", itemsJson).apply()
        } catch (error: Exception) {
            Log.e("PlaybackHistoryService", "播放历史编码失败", error)
        }
    }

    /**
     * 从音频播放器更新/插入历史记录
     */
    fun upsertFromAudioPlayer(player: AudioPlayerService) {
        val currentEpisode = player.currentEpisodeAlias.value
        // With no current episode there is nothing to key the entry on, so nothing is recorded.
        if (currentEpisode == null) {
            Log.d("PlaybackHistoryService", "upsertFromAudioPlayer: 当前没有episode")
            return
        }

        // 检查duration是否有效
        val duration = player.durationAlias.value
        if (duration <= 0) {
            Log.d("PlaybackHistoryService", "upsertFromAudioPlayer: 时长无效($duration)")
            // 不返回，继续保存
        }

        val currentPodcast = player.currentPodcastAlias.value
        // The offline metadata is the fallback source for each URL the player does not supply.
        val offlineMetadata = OfflineEpisodeService.findMetadata(currentEpisode, currentPodcast)
        val resolvedAudioUrl = currentEpisode.audioUrl ?: offlineMetadata?.sourceAudioUrl
        // firstUsableUrl skips local URIs, so a downloaded file path is never stored as the
        // original URL.
        val preferredOriginalAudioUrl = firstUsableUrl(
            currentEpisode.originalAudioUrl,
            offlineMetadata?.remoteOriginalAudioUrl,
            resolvedAudioUrl
        )
        val isDualMode = player.isDualModeAlias.value
        // Tries the player's remote URL first, then offline metadata, then the episode-level URL
        // chosen above.
        val remoteOriginalAudioUrl = firstUsableUrl(
            player.remoteOriginalAudioUrl,
            offlineMetadata?.remoteOriginalAudioUrl,
            preferredOriginalAudioUrl
        )
        val remoteChineseAudioUrl = firstUsableUrl(
            player.remoteChineseAudioUrl,
            offlineMetadata?.remoteChineseAudioUrl
        )
        val remoteTimingSyncUrl = firstUsableUrl(
            player.remoteTimingSyncUrl,
            offlineMetadata?.remoteTimingSyncUrl
        )
        val remoteFullMappingUrl = firstUsableUrl(
            player.remoteFullMappingUrl,
            offlineMetadata?.remoteFullMappingUrl
        )
        val remoteChaptersUrl = firstUsableUrl(
            player.remoteChaptersUrl,
            offlineMetadata?.remoteChaptersUrl
        )
        val remoteArticleMarkdownUrl = firstUsableUrl(
            player.articleMarkdownUrl,
            offlineMetadata?.remoteArticleMarkdownUrl
        )
        // Blank titles count as missing, so a whitespace-only player title falls through to the
        // metadata title.
        val remoteArticleTitle = player.articleTitle?.trim()?.takeIf { it.isNotEmpty() }
            ?: offlineMetadata?.articleTitle?.trim()?.takeIf { it.isNotEmpty() }

        val previewEpisode = currentEpisode.copy(
            audioUrl = resolvedAudioUrl,
            originalAudioUrl = preferredOriginalAudioUrl
        )
        val position = player.positionAlias.value
        // Uses the player's duration when positive, else the episode's duration, else 0.0.
        // Example: player 0 and episode 1800 give 1800.0.
        val duration2 = if (duration > 0) duration else currentEpisode.duration?.toDouble() ?: 0.0

        // Dual-language fields are filled only in dual mode; in single mode they are stored as
        // null.
        val newItem = PlaybackHistoryItem(
            episode = previewEpisode,
            podcast = currentPodcast,
            lastPlaybackTime = position,
            duration = duration2,
            lastPlayedAt = System.currentTimeMillis(),
            isDualLanguageMode = isDualMode,
            selectedLanguageRaw = if (isDualMode) player.languageStateAlias.value.name else null,
            originalAudioUrl = if (isDualMode) remoteOriginalAudioUrl else null,
            chineseAudioUrl = if (isDualMode) remoteChineseAudioUrl else null,
            timingSyncUrl = if (isDualMode) remoteTimingSyncUrl else null,
            fullMappingUrl = if (isDualMode) remoteFullMappingUrl else null,
            chaptersUrl = if (isDualMode) remoteChaptersUrl else null,
            articleMarkdownUrl = if (isDualMode) remoteArticleMarkdownUrl else null,
            articleTitle = if (isDualMode) remoteArticleTitle else null,
            playbackSourceRaw = player.playbackSourceAlias.value.source
        )
        // 调试：打印chaptersUrl和articleMarkdownUrl
        Log.d("PlaybackHistoryService", "upsertFromAudioPlayer: isDual=$isDualMode, chaptersUrl=${newItem.chaptersUrl}, article=${newItem.articleMarkdownUrl}, articleTitle=${newItem.articleTitle}")

        // The whole read-merge-sort-save runs under lock, so two concurrent upserts cannot drop
        // each other's entries.
        lock.withLock {
            val currentItems = getItems().toMutableList()
            val idx = currentItems.indexOfFirst { it.episode.uuid == newItem.episode.uuid }

            if (idx >= 0) {
                val existing = currentItems[idx]
                val mergedEpisode = mergeEpisodes(newItem.episode, existing.episode)
                val mergedPodcast = mergePodcasts(newItem.podcast, existing.podcast)
                // In single mode the article fields are cleared even if the old entry had them; in
                // dual mode a missing new value keeps the old one.
                val mergedArticleMarkdownUrl = if (newItem.isDualLanguageMode) {
                    newItem.articleMarkdownUrl ?: existing.articleMarkdownUrl
                } else {
                    null
                }
                val mergedArticleTitle = if (newItem.isDualLanguageMode) {
                    newItem.articleTitle?.trim()?.takeIf { it.isNotEmpty() }
                        ?: existing.articleTitle?.trim()?.takeIf { it.isNotEmpty() }
                } else {
                    null
                }
                // Position, duration, timestamp and the other URLs come from the new snapshot, not
                // from the old entry.
                val mergedItem = newItem.copy(
                    episode = mergedEpisode,
                    podcast = mergedPodcast,
                    articleMarkdownUrl = mergedArticleMarkdownUrl,
                    articleTitle = mergedArticleTitle
                )
                // The updated item is replaced in place; the cap below orders the list by recency.
                currentItems[idx] = mergedItem
                Log.d("PlaybackHistoryService", "更新历史记录: ${mergedItem.episode.uuid}")
            } else {
                // New episodes go to the front, though the sort below decides the final order.
                currentItems.add(0, newItem)
                Log.d("PlaybackHistoryService", "新增历史记录: ${newItem.episode.uuid}")
            }

            // Caps the list at 35 by recency. Example: 35 items plus a new one
            // gives 36, and the least recently played one is dropped.
            val sorted = currentItems.sortedWith(compareByDescending<PlaybackHistoryItem> { it.lastPlayedAt }
                .thenByDescending { it.lastPlaybackTime }).take(35)
            // The cache is updated before saving, so memory reflects the upsert even if encoding
            // fails and is only logged.
            setItems(sorted)
            saveItems(sorted)
        }
    }
}
