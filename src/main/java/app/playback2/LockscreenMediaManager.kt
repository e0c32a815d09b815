/*
 * Publishes the player's state to the system media session and to a foreground media notification,
 * so the lock screen, the notification shade and media buttons can show and control playback. One
 * MediaSessionCompat is created when the manager is built and is shared with the foreground
 * service. Metadata and playback-state updates are written to that session, and each update ends
 * by rebuilding the notification from the session's current metadata. Notification buttons send
 * media-button intents for rewind, play or pause, and fast forward. Artwork loads asynchronously,
 * and a generation counter stops a late image from overwriting newer metadata.
 */
package app.playback2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.session.MediaButtonReceiver
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.services.PlaybackForegroundService
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.target
import coil3.toBitmap

/**
 * 负责封装所有与锁屏、媒体通知和媒体会话相关的操作。
 */
class LockscreenMediaManager(
    val context: Context,
    val audioPlayerService: AudioPlayerService
) {

    /**
     * Created on first use by notify, from the manager's context.
     */
    val notificationManagerLazy = lazy { NotificationManagerCompat.from(context) }

    // 媒体会话
    val mediaSessionCompat: MediaSessionCompat = createMediaSession()

    // Incremented on every metadata update; artwork loaded for an older update is discarded.
    private var metadataGeneration = 0

    // 创建MediaSession
    private fun createMediaSession(): MediaSessionCompat {
        val mediaSession = MediaSessionCompat(context, "AIPodcast")
        val callback = MediaSessionCallback(this) // 将Manager实例传递给回调
        // The no-argument Handler uses the constructing thread's Looper, so session callbacks
        // arrive on that thread, and the manager must be built on a thread that has a Looper.
        val handler = Handler()
        mediaSession.setCallback(callback, handler)

        // 确保会话是活跃的
        mediaSession.isActive = true
        // Publishes the session through a static field on the foreground service; a manager
        // created later overwrites it.
        PlaybackForegroundService.mediaSession = mediaSession

        return mediaSession
    }

    // 获取快进按钮标签
    fun getForwardLabel(): String {
        // In sentence mode the seek buttons step by sentence rather than by seconds, so the label
        // changes to match.
        return if (audioPlayerService.isSentenceMode()) {
            context.getString(R.string.notification_next_sentence)
        } else {
            context.getString(R.string.notification_forward_15, 15)
        }
    }

    // 获取快退按钮标签
    fun getRewindLabel(): String {
        return if (audioPlayerService.isSentenceMode()) {
            context.getString(R.string.notification_previous_sentence)
        } else {
            context.getString(R.string.notification_rewind_15, REWIND_SECONDS)
        }
    }

    // 显示媒体播放通知
    fun showMediaNotification() {
        // The channel is created on every call; for an existing id the system keeps the channel
        // and only updates its name and description.
        val channelId = "aipodcast_media_playback"

        // 创建通知渠道
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.notification_channel_playback),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getString(R.string.notification_channel_playback_desc)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        // Read once so that the ongoing flag and the play or pause button agree.
        val isPlaying = audioPlayerService.isPlaying.value
        val rewindLabel = getRewindLabel()
        val forwardLabel = getForwardLabel()

        // 构建自定义的Action
        val rewindAction = androidx.core.app.NotificationCompat.Action(
            R.drawable._5_arrow_trianglehead_counterclockwise,
            rewindLabel,
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_REWIND)
        )
        val playAction = androidx.core.app.NotificationCompat.Action(
            R.drawable.ic_play,
            context.getString(R.string.notification_play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
        )
        val pauseAction = androidx.core.app.NotificationCompat.Action(
            R.drawable.ic_pause,
            context.getString(R.string.notification_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
        )
        val fastForwardAction = androidx.core.app.NotificationCompat.Action(
            R.drawable._5_arrow_trianglehead_clockwise,
            forwardLabel,
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_FAST_FORWARD)
        )

        // SINGLE_TOP reuses the activity already on top instead of stacking a new one, and
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent with request code
        // 1.
        val contentIntent = PendingIntent.getActivity(
            context,
            1,
            Intent(context, com.alderel.AIPodcast.MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Title and subtitle come from the session's metadata, so they stay null until
        // updateMetadata has set it. setOngoing(isPlaying) lets the user swipe the notification
        // away only while playback is paused.
        val notificationBuilder = androidx.core.app.NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_play) // 状态栏小图标
            .setContentTitle(mediaSessionCompat.controller.metadata?.description?.title)
            .setContentText(mediaSessionCompat.controller.metadata?.description?.subtitle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(contentIntent)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setMediaSession(mediaSessionCompat.sessionToken)
            )
            .setOnlyAlertOnce(true)
            .setOngoing(isPlaying)

        // 清除现有Action并添加自定义Action
        notificationBuilder.clearActions()
        // Compact-view indices 0, 1 and 2 map to the three actions in the order they are added:
        // rewind, then play or pause, then fast forward.
        notificationBuilder.addAction(rewindAction)

        // 播放时显示暂停按钮，否则显示播放按钮
        if (isPlaying) {
            notificationBuilder.addAction(pauseAction)
        } else {
            notificationBuilder.addAction(playAction)
        }
        notificationBuilder.addAction(fastForwardAction)

        // 从 MediaSession 的 metadata 获取并设置专辑封面
        mediaSessionCompat.controller.metadata?.let { metadata ->
            var albumArt: Bitmap? = null
            // A read failure is logged, and the notification is shown without a large icon.
            try {
                albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
            } catch (e: Exception) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", e)
            }
            if (albumArt != null) {
                notificationBuilder.setLargeIcon(albumArt)
            }
        }

        val notification: Notification = notificationBuilder.build()

        // The fixed id 1001 makes each call replace the same notification rather than add a new
        // one.
        notificationManagerLazy.value.notify(1001, notification)

        // Foreground-service failures are logged and not rethrown, so metadata and state updates
        // still complete.
        try {
            Log.d("LockscreenMediaManager", "🔊 [后台调试] 调用 PlaybackForegroundService.startOrUpdateForeground, isPlaying=$isPlaying")
            PlaybackForegroundService.startOrUpdateForeground(context, notification, isPlaying)
        } catch (t: Throwable) {
            Log.e("LockscreenMediaManager", "🔊 [后台调试] startOrUpdateForeground 异常", t)
        }
    }

    /**
     * 更新媒体元数据。
     */
    fun updateMetadata(title: String?, artist: String?, artworkUrl: String?, duration: Long?) {
        val metadataBuilder = MediaMetadataCompat.Builder()
        // Each call claims a new generation, which the artwork callback compares against. For
        // example, call A gets 1 and call B gets 2; when A's image arrives, 1 != 2, so the image
        // is dropped.
        val requestGeneration = ++metadataGeneration

        // 1. 设置可用的文本信息
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title ?: "")
        // Null title or artist is stored as an empty string.
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist ?: "")

        // 2. 设置时长
        if (duration != null && duration > 0) {
            // Null, zero or negative durations are left out rather than published.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        }

        // 3. 异步加载专辑封面图片
        if (artworkUrl != null && !artworkUrl.isBlank()) {
            // allowHardware(false) makes the loader produce a software bitmap, which can be copied
            // into the metadata and the notification.
            val request = ImageRequest.Builder(context)
                .data(artworkUrl)
                .allowHardware(false)
                .target(onSuccess = { image ->
                    // The art is added to the metadata already shown, then the notification is redrawn.
                    if (requestGeneration == metadataGeneration) {
                        // This builder still holds the same call's title, artist and duration, so
                        // publishing it again adds the art without losing them.
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, image.toBitmap())
                        mediaSessionCompat.setMetadata(metadataBuilder.build())
                        showMediaNotification()
                    }
                })
                .build()

            // 执行请求
            SingletonImageLoader.get(context.applicationContext).enqueue(request)
        }

        // 4. 应用初始元数据并更新通知
        mediaSessionCompat.setMetadata(metadataBuilder.build())
        showMediaNotification()
    }

    /** Refreshes title, artist, artwork and duration from the player's current episode. */
    fun updateMetadata() = audioPlayerService.updateDurationMetadata(audioPlayerService.durationState.value)

    fun updatePlaybackState(playing: Boolean) {
        Log.d("LockscreenMediaManager", "🔊 [后台调试] updatePlaybackState: isPlaying=$playing, position=${audioPlayerService.currentPosition.value}s")
        // currentPosition is in seconds, and the session expects milliseconds clamped at 0. For
        // example, 12.5 becomes 12500, and -0.2 becomes -200 and then 0.
        val position = maxOf(0L, (audioPlayerService.currentPosition.value.toDouble() * 1000).toLong())
        // Declares which transport controls the session accepts; controllers use this set to
        // decide which buttons to offer.
        val playbackActions =
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE

        // 自定义的快退、快进动作
        val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
        val rewindLabel = getRewindLabel()
        // The custom actions reuse the notification button labels, so both follow sentence mode.
        customActions.add(
            PlaybackStateCompat.CustomAction.Builder(
                "com.example.AIPodcast.action.REWIND_15",
                rewindLabel,
                R.drawable._5_arrow_trianglehead_counterclockwise
            ).build()
        )
        val forwardLabel = getForwardLabel()
        customActions.add(
            PlaybackStateCompat.CustomAction.Builder(
                "com.example.AIPodcast.action.FORWARD_15",
                forwardLabel,
                R.drawable._5_arrow_trianglehead_clockwise
            ).build()
        )

        // Only playing and paused are reported; no other state is ever set here.
        val stateCode = if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val speed = audioPlayerService.playbackSpeed.value.toFloat()
        // The elapsedRealtime stamp lets controllers extrapolate position as position plus speed
        // times elapsed time.
        val stateBuilder = PlaybackStateCompat.Builder()
            .setState(stateCode, position, speed, SystemClock.elapsedRealtime())
            .setActions(playbackActions)
        customActions.forEach { stateBuilder.addCustomAction(it) }
        val playbackState = stateBuilder.build()

        // 设置到 MediaSession（同时通知已注册的控制器）
        mediaSessionCompat.setPlaybackState(playbackState)

        // 同时更新通知
        showMediaNotification()
    }

    companion object {
        /**
         * The number of seconds shown in the rewind label.
         */
        const val REWIND_SECONDS = 15
    }
}
