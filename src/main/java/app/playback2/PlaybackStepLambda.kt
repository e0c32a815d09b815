/*
 * Runs one of several one-shot suspend steps chosen by caseIndex, all driven by the same nullable
 * string input. The steps restore and flush queued listening durations, fetch a subscription, load
 * or ensure saved playlists, or run a playlist load that records its failure in the shared
 * favorites state. Each step is a two-stage state machine on label: 0 is the first entry and 1 is
 * the resume after the awaited call has finished.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.playback2

import android.util.Log
import app.ui.profile.SavedFavoritesUiState
import app.ui.profile.SavedPlaylistManager
import com.alderel.AIPodcast.data.models.PendingListeningDuration
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * caseIndex 0 treats input as JSON, 1 as the fetchSubscription argument, and every other index as
 * the argument passed to SavedPlaylistManager.
 */
internal class PlaybackStepLambda(
    val input: String?,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume point: 0 before the awaited call, 1 after it; any other value makes invokeSuspend
     * throw IllegalStateException.
     */
    var label = 0

    /**
     * Builds a fresh instance with label 0 for each start, carrying input and caseIndex over, so
     * one instance never runs from the top twice.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PlaybackStepLambda(input, completion as Continuation<Any?>?, caseIndex)
    }

    /**
     * Starts the step with a successful Unit result; the return is either COROUTINE_SUSPENDED or
     * the step's own result.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as kotlinx.coroutines.CoroutineScope?, continuation as Continuation<*>) as PlaybackStepLambda)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val s = input
        // Cases 2, 3, 5 and 6 all call SavedPlaylistManager.fetchPlaylists and only propagate its
        // failure. Any index above 6 takes the else branch, which makes the same call but turns a
        // failure into an error state.
        when (caseIndex) {
            0 -> {
                when (label) {
                    0 -> {
                        // getOrThrow rethrows if the step was started with a failed result.
                        result.getOrThrow()
                        if (s != null) {
                            try {
                                // Only non-null input is parsed; a JSON null yields no map and
                                // adds nothing, and malformed JSON is logged and dropped so the
                                // flush below still runs.
                                val map = ListeningDurationReporter.pendingAdapter.fromJson(s) as Map<String, Any?>?
                                if (map != null) {
                                    // Entries whose keys are already queued in pendingDurations
                                    // are overwritten.
                                    ListeningDurationReporter.pendingDurations.putAll(map as Map<String, PendingListeningDuration>)
                                }
                            } catch (e: Exception) {
                                Log.w("ListeningDuration", "读取待上报收听时长队列失败", e)
                            }
                        }
                        // label moves to 1 before the call, so a later resume lands in the branch
                        // that only checks the result.
                        label = 1
                        // scheduleFlush(false) runs whether or not parsing succeeded or input was
                        // null.
                        if ((suspend { ListeningDurationReporter.scheduleFlush(false) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        // On resume, getOrThrow passes a failure of the awaited call on to the
                        // caller.
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            1 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        // input must be non-null here; s!! throws a NullPointerException
                        // otherwise.
                        val value = (suspend { SubscriptionRepository.fetchSubscription(s!!) }).startCoroutineUninterceptedOrReturn(this)
                        if (value == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // When the fetch finishes without suspending, its value is returned
                        // directly as this step's result; after a suspension the label-1 branch
                        // returns it instead.
                        return value
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        if ((suspend { SavedPlaylistManager.fetchPlaylists(s!!) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        if ((suspend { SavedPlaylistManager.fetchPlaylists(s!!) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            4 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // A null or blank input skips the fetch and resets the favorites state to
                        // a default SavedFavoritesUiState.
                        if (s != null && !s.isBlank()) {
                            label = 1
                            if ((suspend { SavedPlaylistManager.ensurePlaylists(s) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            SavedPlaylistManager._state.value = SavedFavoritesUiState()
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        if ((suspend { SavedPlaylistManager.fetchPlaylists(s!!) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        if ((suspend { SavedPlaylistManager.fetchPlaylists(s!!) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            else -> {
                // The when yields the caught error; the success paths leave with return Unit, so
                // only failures reach the reporting code below.
                val error: Throwable = when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            label = 1
                            if ((suspend { SavedPlaylistManager.fetchPlaylists(s!!) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown rather than captured, so cancelling the
                            // coroutine never shows up as a load error.
                            throw e
                        } catch (e: Throwable) {
                            e
                        }
                    }

                    1 -> {
                        try {
                            // A failure delivered on resume is caught the same way as one thrown
                            // before suspending.
                            result.getOrThrow()
                            return Unit
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            e
                        }
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // Only report the failure if this request is still the one the UI is waiting for
                if (!SavedPlaylistManager.isCurrentPlaylist(s!!)) {
                    return Unit
                }
                val state = SavedPlaylistManager._state
                // Compare-and-set loop: it re-reads the state until no other writer changed it in
                // between, so a concurrent update is not lost.
                while (true) {
                    val previous = state.value
                    var next = previous as SavedFavoritesUiState
                    // If the loaded user no longer matches input, next stays equal to previous and
                    // compareAndSet succeeds without changing anything.
                    if (next.loadedUserId == s) {
                        // Precedence is the exception's message, then the existing errorMessage,
                        // then a fixed default; an exception with a null message and no prior
                        // error gives the default text.
                        val message = error.message ?: next.errorMessage ?: "加载收藏失败"
                        next = next.copy(isLoading = false, errorMessage = message)
                    }
                    if (state.compareAndSet(previous, next)) break
                }
            }
        }
        // Cases that fall through without returning finish with Unit.
        return Unit
    }
}
