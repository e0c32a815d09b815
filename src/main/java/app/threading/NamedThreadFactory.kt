/*
 * Supplies a ThreadFactory whose every new thread gets the same fixed name and daemon flag.
 */
package app.threading

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable) =
        Thread(runnable, name).apply { isDaemon = daemon }
}
