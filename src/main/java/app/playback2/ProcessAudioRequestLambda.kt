/*
 * Runs one submit-and-poll call on an AudioGenerationManager for a session and request. Mode 0
 * returns the call's result directly and lets every exception propagate. Any other mode limits the
 * wait to cacheDurationMs, completes the session state with the result, or routes each failure to
 * failRun.
 */
package app.playback2

import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class ProcessAudioRequestLambda(
    private val mode: Int,
    private val repository: AudioGenerationManager,
    private val session: PlaybackSession,
    private val request: ProcessAudioRequest,
) {
    suspend operator fun invoke(): Any? {
        if (mode == 0) {
            return repository.submitAndPoll(session, request)
        } else {
            try {
                val result = withTimeout(repository.cacheDurationMs) {
                    repository.submitAndPoll(session, request)
                }
                synchronized(repository.lock) {
                    session.state.complete(result)
                }
            } catch (e: TimeoutCancellationException) {
                // This catch must come before the CancellationException one because a timeout is
                // itself a CancellationException. If the order were swapped, a timeout would
                // cancel the session state and be rethrown.
                repository.failRun(
                    session,
                    ActionableException("生成等待超时，请稍后重试。")
                )
            } catch (e: CancellationException) {
                // An outside cancellation cancels the session state first, so it does not stay
                // pending.
                session.state.cancel(e)
                throw e
            } catch (e: ActionableException) {
                repository.failRun(session, e)
            } catch (e: Exception) {
                // Other errors are wrapped with their message, or with fallback text when the
                // message is null.
                repository.failRun(
                    session,
                    ActionableException("网络请求失败: ${e.message ?: "请稍后重试"}")
                )
            }
            // Unit is returned whether the run succeeded or failed; the outcome travels through
            // session.state or failRun.
            return Unit
        }
    }
}
