package app.playback2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.session.MediaButtonReceiver
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.services.PlaybackForegroundService
import kotlin.coroutines.CoroutineContext

/**
 * 负责封装所有与锁屏、媒体通知和媒体会话相关的操作。
 */
class LockscreenMediaManager(
    val context: Context,
    val audioPlayerService: AudioPlayerService
) {

    /**
     * Lazy, so the manager's constructor never touches the notification service; it is resolved on
     * the first notify.
     */
    val notificationManagerLazy = lazy { NotificationManagerCompat.from(context) }

    // 媒体会话
    val mediaSessionCompat: android.support.v4.media.session.u = createMediaSession()

    // 创建MediaSession
    private fun createMediaSession(): android.support.v4.media.session.u {
        val mediaSession = android.support.v4.media.session.u(context)
        val callback = MediaSessionCallback(this) // 将Manager实例传递给回调
        val handler = Handler()
        val sessionImpl = mediaSession.a
        // Handler() with no arguments binds to the calling thread's Looper, so the session must be
        // created on a thread that has one (otherwise it throws) and callbacks arrive on that
        // thread.
        sessionImpl.d(callback, handler)

        // 确保会话是活跃的
        sessionImpl.a.isActive = true

        // 激活状态监听器不应存在；若存在则其类型不符
        val listeners = mediaSession.c.iterator()
        if (listeners.hasNext()) {
            listeners.next()
            throw ClassCastException()
        }

        return mediaSession
    }

    // 获取快进按钮标签
    fun getForwardLabel(): String {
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
        // The channel id must stay stable: a new id creates a separate channel, and settings the
        // user changed on the old one do not carry over.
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
        // Calling this on every update is harmless for an existing id; it refreshes name and
        // description, but importance cannot change after the channel is first created.
        notificationManager.createNotificationChannel(channel)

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

        // Fixed request code 1 with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent
        // across calls; SINGLE_TOP reuses a MainActivity already on top instead of stacking
        // another.
        val contentIntent = PendingIntent.getActivity(
            context,
            1,
            Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setOnlyAlertOnce keeps repeated updates silent, and setOngoing(isPlaying) makes the
        // notification dismissible only while paused.
        val notificationBuilder = androidx.core.app.NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_play) // 状态栏小图标
            .setContentTitle(mediaSessionCompat.b.a()?.a()?.b)
            .setContentText(mediaSessionCompat.b.a()?.a()?.c)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(contentIntent)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setMediaSession(mediaSessionCompat.a.c)
            )
            .setOnlyAlertOnce(true)
            .setOngoing(isPlaying)

        // 清除现有Action并添加自定义Action
        notificationBuilder.clearActions()
        // Order matters: compact view indices 0, 1, 2 map to rewind, play-or-pause, forward, so
        // adding or reordering actions changes the collapsed layout.
        notificationBuilder.addAction(rewindAction)

        // 播放时显示暂停按钮，否则显示播放按钮
        if (isPlaying) {
            notificationBuilder.addAction(pauseAction)
        } else {
            notificationBuilder.addAction(playAction)
        }
        notificationBuilder.addAction(fastForwardAction)

        // 从 MediaSession 的 metadata 获取并设置专辑封面
        mediaSessionCompat.b.a()?.let { metadata ->
            var albumArt: Bitmap? = null
            // A value stored under the art key that is not a Bitmap is logged and skipped, leaving
            // no large icon instead of aborting the notification.
            try {
                albumArt = metadata.a.getParcelable<Bitmap>(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
            } catch (e: Exception) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", e)
            }
            if (albumArt != null) {
                notificationBuilder.setLargeIcon(albumArt)
            }
        }

        val notification: Notification = notificationBuilder.build()

        // Fixed id 1001 makes each call replace the same notification rather than post a new one.
        notificationManagerLazy.value.notify(1001, notification)

        // Errors from the foreground-service call are logged and swallowed, so the already posted
        // notification stays up.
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
        val metadataBuilder = android.support.v4.media.k_2()

        // 1. 设置可用的文本信息
        metadataBuilder.a(MediaMetadataCompat.METADATA_KEY_TITLE, title ?: "")
        // Null title or artist is stored as an empty string rather than leaving the key out.
        metadataBuilder.a(MediaMetadataCompat.METADATA_KEY_ARTIST, artist ?: "")
        val metadataBundle: Bundle = metadataBuilder.a

        // 2. 设置时长
        if (duration != null && duration > 0) {
            val keyTypes = MediaMetadataCompat.d
            if (keyTypes.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)
                && (keyTypes[MediaMetadataCompat.METADATA_KEY_DURATION] as Int) != 0
            ) {
                throw IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long")
            }
            metadataBundle.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        }

        // 3. 异步加载专辑封面图片
        if (artworkUrl != null && !artworkUrl.isBlank()) {
            val onArtworkLoaded = androidx.compose.animation.core.g_2(15, metadataBuilder, this)
            val applicationContext = context.applicationContext
            val imageLoader = w.v.a(applicationContext)
            val requestBuilder = k0.d(context)
            requestBuilder.c = artworkUrl
            k0.j.a(requestBuilder, false)
            requestBuilder.e = android.support.v4.media.g_2(4, this, onArtworkLoaded)
            val request = requestBuilder.a()

            // 执行请求
            val realImageLoader = imageLoader as w.s
            a4.m0_2.b(
                realImageLoader.b,
                realImageLoader.a.c.value as CoroutineContext,
                w.q(realImageLoader, request, null, 0),
                2
            )
        }

        // 4. 应用初始元数据并更新通知
        mediaSessionCompat.b(MediaMetadataCompat(metadataBundle))
        // Must follow the metadata update above, because the notification takes its title and text
        // from the session's current metadata.
        showMediaNotification()
    }

    fun updatePlaybackState(playing: Boolean) {
        Log.d("LockscreenMediaManager", "🔊 [后台调试] updatePlaybackState: isPlaying=$playing, position=${audioPlayerService.currentPosition.value}s")
        // Seconds to milliseconds, truncated and clamped at 0: 12.3456 s gives 12345 ms, and -0.5
        // s gives 0.
        val position = maxOf(0L, (audioPlayerService.currentPosition.value.toDouble() * 1000).toLong())
        val playbackActions =
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE

        // 自定义的快退、快进动作
        val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
        val rewindLabel = getRewindLabel()
        if (TextUtils.isEmpty("com.example.AIPodcast.action.REWIND_15")) {
            throw IllegalArgumentException("You must specify an action to build a CustomAction")
        }
        if (TextUtils.isEmpty(rewindLabel)) {
            throw IllegalArgumentException("You must specify a name to build a CustomAction")
        }
        customActions.add(
            PlaybackStateCompat.CustomAction(
                "com.example.AIPodcast.action.REWIND_15",
                rewindLabel,
                R.drawable._5_arrow_trianglehead_counterclockwise
            )
        )
        val forwardLabel = getForwardLabel()
        if (TextUtils.isEmpty("com.example.AIPodcast.action.FORWARD_15")) {
            throw IllegalArgumentException("You must specify an action to build a CustomAction")
        }
        if (TextUtils.isEmpty(forwardLabel)) {
            throw IllegalArgumentException("You must specify a name to build a CustomAction")
        }
        customActions.add(
            PlaybackStateCompat.CustomAction(
                "com.example.AIPodcast.action.FORWARD_15",
                forwardLabel,
                R.drawable._5_arrow_trianglehead_clockwise
            )
        )

        val stateCode = if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val speed = audioPlayerService.playbackSpeed.value.toFloat()
        // Arguments in order: state, position, buffered 0, speed, actions, error code 0, no error
        // message, update time, custom actions, active item -1, no extras. The elapsedRealtime
        // stamp lets controllers extrapolate position as position plus speed times elapsed time.
        val playbackState = PlaybackStateCompat(
            stateCode,
            position,
            0L,
            speed,
            playbackActions,
            0,
            null,
            SystemClock.elapsedRealtime(),
            customActions,
            -1L,
            null
        )

        // 通知已注册的控制器回调
        val sessionImpl = mediaSessionCompat.a
        sessionImpl.f = playbackState
        synchronized(sessionImpl.d) {
            // Iterates from the last item down; RemoteException is caught per item, so one dead
            // controller never stops the rest and the finishBroadcast below always pairs with
            // beginBroadcast.
            for (i in sessionImpl.e.beginBroadcast() - 1 downTo 0) {
                val controllerCallback = sessionImpl.e.getBroadcastItem(i) as android.support.v4.media.session.b_2
                try {
                    controllerCallback.L(playbackState)
                } catch (e: RemoteException) {
                    // 忽略已失效的回调
                }
            }
            sessionImpl.e.finishBroadcast()
        }

        // 转换为框架的 PlaybackState 并设置到 MediaSession
        val frameworkSession: MediaSession = sessionImpl.a
        // The converted framework state is cached on the object and reused if already set; a fresh
        // object is built each call, so conversion runs every time here.
        if (playbackState.n == null) {
            val stateBuilder: PlaybackState.Builder = android.support.v4.media.session.v.d()
            android.support.v4.media.session.v.x(stateBuilder, playbackState.a, playbackState.b, playbackState.d, playbackState.h)
            android.support.v4.media.session.v.u(stateBuilder, playbackState.c_2)
            android.support.v4.media.session.v.s(stateBuilder, playbackState.e)
            android.support.v4.media.session.v.v(stateBuilder, playbackState.g)
            @Suppress("UNCHECKED_CAST")
            for (customAction in playbackState.k as List<PlaybackStateCompat.CustomAction>) {
                val actionBuilder = android.support.v4.media.session.v.e(customAction.a, customAction.b, customAction.c)
                android.support.v4.media.session.v.w(actionBuilder, customAction.d)
                android.support.v4.media.session.v.a(stateBuilder, android.support.v4.media.session.v.b(actionBuilder))
            }
            android.support.v4.media.session.v.t(stateBuilder, playbackState.l)
            android.support.v4.media.session.w_2.b(stateBuilder, playbackState.m)
            playbackState.n = android.support.v4.media.session.v.c(stateBuilder)
        }
        frameworkSession.setPlaybackState(playbackState.n)

        // 同时更新通知
        showMediaNotification()
    }

    companion object {
        const val REWIND_SECONDS = 15
    }
}
