/*
 * Runs as a coroutine body that flushes pending listening durations. Afterwards, even if flushing
 * throws or is cancelled, it clears the reporter's job slot.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class JobCleanupLambda(
	private val jobRef: Ref.ObjectRef<Job>,
) {
	suspend operator fun CoroutineScope.invoke() {
		try {
            val reporter = ListeningDurationReporter
            reporter.flushPendingDurations()
        } finally {
            // Clear the reporter's job only if it is still this job
            val job = jobRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property job has not been initialized")
            val reporter = ListeningDurationReporter
            // Comparing by identity keeps a newer job from being cleared if one replaced this job
            // meanwhile.
            if (reporter.reportJob === job) {
                reporter.reportJob = null
            }
        }
	}
}
