/*
 * One shared concurrent map from episode id to artwork colors; unknown ids return null.
 */
package app.ui

import java.util.concurrent.ConcurrentHashMap

/**
 * 共享数据注册表
 */
object EpisodeRegistry {
    val episodes = ConcurrentHashMap<String, PlaybackArtworkArgbColors>()

    fun getEpisode(episodeUuid: String): PlaybackArtworkArgbColors? {
        return episodes[episodeUuid]
    }
}
