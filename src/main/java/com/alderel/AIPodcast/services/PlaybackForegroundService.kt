/*
 * Keeps playback alive as a foreground service and shows its notification. All state is shared
 * through the companion fields. onCreate sets instance and onDestroy clears it, so
 * startOrUpdateForeground either updates the live service directly or parks the notification in
 * pendingNotification and ongoing for onCreate to pick up. Each update promotes the service to the
 * foreground or refreshes its notification, then detaches from the foreground, keeping the
 * notification, when playback is not ongoing. Media-button intents that reach onStartCommand go to
 * mediaSession only while it is active.
 */
package com.alderel.AIPodcast.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver
import com.alderel.AIPodcast.R

/**
 * 播放前台服务
 */
class PlaybackForegroundService : Service() {

    companion object {
        // 使用 @Volatile 确保跨线程可见性
        @JvmField @Volatile var instance: PlaybackForegroundService? = null
        /**
         * Notification handed over before the service exists; onCreate shows it and then clears
         * it.
         */
        @JvmField @Volatile var pendingNotification: Notification? = null
        /**
         * Play state paired with pendingNotification; it is read only when onCreate replays that
         * notification.
         */
        @JvmField @Volatile var ongoing: Boolean = true
        /** The player's session (LockscreenMediaManager): the media buttons this service is handed go to it. */
        @JvmField @Volatile var mediaSession: MediaSessionCompat? = null
        /**
         * The same id serves startForeground and notify, so each update replaces the one
         * notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 1001

        /**
         * Shows [notification] from the running service, or keeps it for onCreate and starts the
         * service (only while playing: a paused player needs no foreground service).
         */
        @JvmStatic
        fun startOrUpdateForeground(context: Context, notification: Notification, isPlaying: Boolean) {
            // Reads the volatile field once, so the null check and the call use the same instance.
            val service = instance
            if (service != null) {
                service.updateNotification(notification, isPlaying)
                return
            }
            pendingNotification = notification
            ongoing = isPlaying
            // When paused with no running service, the notification is only stored; it is shown if
            // a later playing call starts the service.
            if (isPlaying) {
                ContextCompat.startForegroundService(context, Intent(context, PlaybackForegroundService::class.java))
            }
        }
    }

    /**
     * Records whether startForeground is in effect, so updateNotification knows whether to promote
     * again or just notify.
     */
    private var isForeground = false

    override fun onCreate() {
        super.onCreate()
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] ========== onCreate() ==========")
        instance = this

        // 创建通道
        val nm = getSystemService(NOTIFICATION_SERVICE)
            as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(
                "aipodcast_media_playback",
                "媒体播放",
                NotificationManager.IMPORTANCE_LOW
            )
        )

        // 使用保存的通知或创建默认通知
        val initialNotification = pendingNotification ?: NotificationCompat.Builder(
            this, "aipodcast_media_playback"
        )
            .setContentTitle("AIPodcast 正在运行")
            .setContentText("准备播放...")
            .setSmallIcon(R.drawable.ic_play)
            .setOngoing(true)
            .build()

        // 关键：立即进入前台
        startForeground(NOTIFICATION_ID, initialNotification)
        // The pending notification is then replayed through updateNotification so its ongoing flag
        // applies; with ongoing false the service leaves the foreground right after entering it,
        // but the notification stays.
        isForeground = true
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] 前台服务已启动, isForeground=true")

        // 检查是否有待处理的通知更新
        pendingNotification?.let { updateNotification(it, ongoing) }
        // Cleared so a later onCreate falls back to the default notification instead of an old
        // one.
        pendingNotification = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] onStartCommand: flags=$flags, startId=$startId")
        // Notification and headset buttons: MediaButtonReceiver hands their MEDIA_BUTTON intent to this service.
        mediaSession?.takeIf { it.isActive }?.let { MediaButtonReceiver.handleIntent(it, intent) }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * 更新通知
     */
    fun updateNotification(notification: Notification, ongoing: Boolean) {
        Log.d(
            "PlaybackForegroundSvc",
            "🔔 [后台调试] update(): ongoing=$ongoing, isForeground=$isForeground"
        )
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // 不在前台时先 startForeground()，否则直接 notify
        if (!isForeground) {
            Log.d("PlaybackForegroundSvc", "🔔 [后台调试] 重新进入前台模式")
            // Example: a paused update detached the service, so the next playing update arrives
            // with isForeground false and promotes it again here.
            startForeground(NOTIFICATION_ID, notification)
            isForeground = true
        } else {
            // 已在前台，直接 notify
            nm.notify(NOTIFICATION_ID, notification)
        }

        // 暂停时仅退出前台状态，保留通知
        if (!ongoing && isForeground) {
            Log.d("PlaybackForegroundSvc", "🔔 [后台调试] ⚠️ 暂停状态，退出前台模式 (STOP_FOREGROUND_DETACH)")
            try {
                // 【DETACH】只移出前台，不删除通知
                stopForeground(STOP_FOREGROUND_DETACH)
            } catch (e: Throwable) {
                Log.e("PlaybackForegroundSvc", "🔔 [后台调试] stopForeground 异常", e)
            }
            // Set to false even when stopForeground threw, so the next update calls
            // startForeground rather than notify.
            isForeground = false
            Log.d("PlaybackForegroundSvc", "🔔 [后台调试] 已退出前台模式, isForeground=false")
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onLowMemory() {
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] ⚠️ onLowMemory() - 系统内存不足")
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] onTrimMemory: level=$level")
        super.onTrimMemory(level)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] ⚠️ onTaskRemoved() - 用户从最近任务移除应用")
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        Log.d("PlaybackForegroundSvc", "🔔 [后台调试] ⚠️ onDestroy() 被调用 - 前台服务将被销毁!")
        // Cleared first so later startOrUpdateForeground calls store the notification as pending
        // instead of updating this dying service.
        instance = null
        try {
            stopForeground(Service.STOP_FOREGROUND_DETACH)
        } catch (e: Throwable) {
            Log.e("PlaybackForegroundSvc", "🔔 [后台调试] stopForeground 异常", e)
        }
        super.onDestroy()
    }
}
