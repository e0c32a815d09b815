/*
 * Shrinks the image loader's memory cache limit and restores it when an activity starts.
 * register() subscribes this object to activity lifecycle callbacks and sets maxSize to
 * initialMaxSize times speedFactor. The next onActivityStarted calls unregister(), which removes
 * the callbacks and sets maxSize back to initialMaxSize. A factor of exactly 1.0 turns both calls
 * into no-ops.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import coil3.RealImageLoader
import coil3.memoryCacheMaxSizePercentWhileInBackground
import coil3.util.AndroidSystemCallbacks
import java.lang.ref.WeakReference

internal class ActivityPlaybackSpeedCallbacks(
    val sessionRef: AndroidSystemCallbacks,
    session: RealImageLoader,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Read once at construction and cast through Number, so any numeric option type is accepted;
     * for example, an Int 1 becomes 1.0.
     */
    val speedFactor: Double =
        (session.options.memoryCacheMaxSizePercentWhileInBackground as Number).toDouble()

    fun register(context: Context) {
        if (speedFactor == 1.0) return
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(this)
        // If the session is already collected, shutdown() is called on the holder and no time is applied.
        val session = (sessionRef.imageLoader as WeakReference<*>).get() as RealImageLoader? ?: run {
            sessionRef.shutdown()
            return
        }
        val playback = session.memoryCache ?: return
        val currentUs = playback.initialMaxSize
        // Scaling starts from initialMaxSize, not the current maxSize, so repeated calls don't
        // compound; for example, 200_000_000 × 0.5 gives 100_000_000, with any fraction dropped by
        // toLong().
        playback.maxSize = (currentUs * speedFactor).toLong()
    }

    fun unregister(context: Context) {
        if (speedFactor == 1.0) return
        val application = context.applicationContext as Application
        application.unregisterActivityLifecycleCallbacks(this)
        val session = (sessionRef.imageLoader as WeakReference<*>).get() as RealImageLoader? ?: run {
            sessionRef.shutdown()
            return
        }
        val playback = session.memoryCache ?: return
        val currentUs = playback.initialMaxSize
        // Restores the same base value that register() scaled.
        playback.maxSize = currentUs
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        unregister(activity)
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
