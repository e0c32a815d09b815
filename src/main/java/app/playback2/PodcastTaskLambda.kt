/*
 * Runs the bodies of several suspend lambdas in one class as explicit state machines, choosing the
 * body by caseIndex. A caller builds an instance with one of the constructors, which packs
 * captured values into firstArg, secondArg and thirdArg. invoke then copies it through create,
 * which keeps caseIndex and the captured values and adds the lambda's own argument, and runs
 * invokeSuspend on that copy. Each handled body starts at label 0, sets label to 1 before its
 * single suspending call, and on resume reads that call's result from the Result passed in. The
 * file-level suppressions let the code reach internal members such as Result.value and
 * throwOnFailure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.playback2

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import api.FeedbackApi
import app.podcast.repository.PodcastRepository3 as PodcastLookup
import app.ui.profile.SavedPlaylistManager
import app.compose.runtime.UpdateManager
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem as PlaybackHistoryEntry
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import feedback.FeedbackOption
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.sync.Mutex
import screens.ListScrolling

// One class carries the bodies of several suspend lambdas; caseIndex selects which one runs.
internal class PodcastTaskLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Set once by the constructor. create and invokeSuspend both branch on it, and any value
     * without its own branch in invokeSuspend ends in the IllegalStateException thrown by the else
     * branch.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Resume point of the state machine. 0 means the body has not started, and 1 means it is
     * waiting on its one suspending call; any other value makes invokeSuspend throw. Each body
     * sets it to 1 before suspending, so the resumed call takes the second branch.
     */
    @JvmField
    var label: Int = 0

    /**
     * The three slots hold captured values and, in some cases, state that must survive a
     * suspension. Which slot holds what depends on caseIndex; for example, case 1 moves its mutex
     * into thirdArg and its metadata into firstArg before locking.
     */
    @JvmField
    var firstArg: Any? = null

    /**
     * Case 0 reads its PlaybackHistoryEntry from here, and create puts the lambda argument into
     * this slot for that case.
     */
    @JvmField
    var secondArg: Any? = null

    /**
     * Case 3 keeps the value passed to its transform here, and create stores the lambda argument
     * here for cases 2 and 15.
     */
    @JvmField
    var thirdArg: Any? = null

    /**
     * create builds case 0 copies with this constructor and then sets secondArg to the lambda
     * argument; arity goes straight to SuspendLambda.
     */
    constructor(arity: Int, continuation: Continuation<Any?>?) : super(arity, continuation) {
        this.caseIndex = 0;
    }

    /**
     * Used for case 3 only: it fixes arity at 2 and stores transform, collector and value in the
     * slot order that the case 3 body reads back.
     */
    constructor(
        transform: Function3<Any?, Any?, Any?, Any?>,
        collector: FlowCollector<Any?>,
        value: Any?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.caseIndex = 3;
        this.firstArg = transform;
        this.secondArg = collector;
        this.thirdArg = value;
    }

    /**
     * Rotates its arguments: the first goes to thirdArg, the second to firstArg and the third to
     * secondArg. create calls it as (thirdArg, firstArg, secondArg), so a copy keeps its source's
     * slot layout. For example, a case 9 source with thirdArg=api, firstArg=target and
     * secondArg=option yields a copy holding the same three values in the same slots.
     */
    constructor(
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        continuation: Continuation<Any?>?,
        caseIndex: Int
    ) : super(2, continuation) {
        this.caseIndex = caseIndex;
        this.thirdArg = firstArg;
        this.firstArg = secondArg;
        this.secondArg = thirdArg;
    }

    /**
     * Stores the two values in order and leaves thirdArg null, unless create fills it afterwards
     * as it does for cases 2 and 15.
     */
    constructor(
        firstArg: Any?,
        secondArg: Any?,
        continuation: Continuation<Any?>?,
        caseIndex: Int
    ) : super(2, continuation) {
        this.caseIndex = caseIndex;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Sets only secondArg; create copies cases 1 and 4 through this constructor.
     */
    constructor(
        secondArg: Any?,
        continuation: Continuation<Any?>?,
        caseIndex: Int
    ) : super(2, continuation) {
        this.caseIndex = caseIndex;
        this.secondArg = secondArg;
    }

    /**
     * Builds a fresh instance for each run, so one lambda object can be invoked repeatedly without
     * sharing label or saved slot state; every copy starts at label 0. The value parameter is the
     * lambda's own argument and is kept only for cases 0, 2 and 15, while the other cases ignore
     * it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>;
        val created: PodcastTaskLambda = when (caseIndex) {
            0 -> PodcastTaskLambda(2, continuation).also {
                it.secondArg = value;
            };
            1 -> PodcastTaskLambda(secondArg as OfflineEpisodeMetadata, continuation, 1);
            2 -> PodcastTaskLambda(firstArg, secondArg, continuation, 2).also {
                it.thirdArg = value;
            };
            // Case 3 copies keep the transform, collector and value in their original slots.
            3 -> PodcastTaskLambda(firstArg as Function3<Any?, Any?, Any?, Any?>, secondArg as FlowCollector<Any?>, thirdArg, continuation);
            4 -> PodcastTaskLambda(secondArg, continuation, 4);
            5 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 5);
            6 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 6);
            7 -> PodcastTaskLambda(firstArg, secondArg, continuation, 7);
            8 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 8);
            9 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 9);
            10 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 10);
            11 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 11);
            12 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 12);
            13 -> PodcastTaskLambda(thirdArg, firstArg, secondArg, continuation, 13);
            14 -> PodcastTaskLambda(firstArg, secondArg, continuation, 14);
            15 -> PodcastTaskLambda(firstArg, secondArg, continuation, 15).also {
                it.thirdArg = value;
            };
            else -> PodcastTaskLambda(firstArg, secondArg, continuation, 16);
        }
        return created as Continuation<Unit>;
    }

    /**
     * Called when the lambda is invoked: obj is the lambda argument, and obj2 must be a
     * Continuation or the cast throws. Returns either COROUTINE_SUSPENDED or the finished result
     * of the body.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return (create(obj, obj2 as Continuation<*>) as PodcastTaskLambda).invokeSuspend(Result.success(Unit));
    }

    /**
     * Dispatches first on caseIndex and then on label. Each branch calls throwOnFailure on the
     * incoming result before doing any work, so an exception delivered on resume surfaces in the
     * caller instead of being ignored.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                // Turns a history entry into a podcast for playback history. It prefers the
                // podcast stored on the entry and looks the podcast up by UUID only when that
                // stored copy cannot be used as is.
                val entry = secondArg as PlaybackHistoryEntry;
                val outcome: Result<Any?>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        var podcast = entry.podcast;
                        val episode = entry.episode;
                        // A stored podcast whose uuid differs from a nonblank episode podcastUuid
                        // is dropped. For example, podcast.uuid "a" with episode.podcastUuid "b"
                        // forces a lookup by "b", while a null or blank episode UUID keeps the
                        // stored podcast.
                        if (podcast != null) {
                            val podcastUuid = episode.podcastUuid;
                            if (podcastUuid != null && !podcastUuid.isBlank()
                                && podcast.uuid != episode.podcastUuid
                            ) {
                                podcast = null;
                            }
                        }
                        val rssUrl = podcast?.rssUrl;
                        // The stored podcast is returned without a lookup only when it has a
                        // nonblank RSS URL and a language on the podcast. A non-null rssUrl
                        // implies podcast is non-null, so the !!
                        // cannot fail here.
                        if (rssUrl != null && !rssUrl.isBlank()) {
                            val language = podcast?.language;
                            if (language != null && !language.isBlank()
                            ) {
                                return podcast!!;
                            }
                        }
                        // The episode's own podcast UUID wins over the stored podcast's.
                        val podcastUuid = episode.podcastUuid?.takeIf { !it.isBlank() } ?: podcast?.uuid;
                        // When neither UUID is usable, the body throws an IllegalArgumentException
                        // with a user-facing message instead of attempting a lookup.
                        if (podcastUuid == null || podcastUuid.isBlank()) {
                            throw IllegalArgumentException("暂时无法获取完整的播客信息，请稍后再试。");
                        }
                        val lookup = PodcastLookup();
                        label = 1;
                        // The lookup runs directly on this continuation. If it suspends,
                        // resumption re-enters invokeSuspend with label 1 and the lookup's return
                        // value inside result.
                        val fetched = (suspend { lookup.getPodcastDetails(podcastUuid) }).startCoroutineUninterceptedOrReturn(this);
                        if (fetched === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = fetched as Result<Any?>;
                    }

                    1 -> {
                        result.throwOnFailure();
                        // The outer result wraps the Result returned by getPodcastDetails, so the
                        // value is unwrapped twice: once here through Result.value and once below
                        // through getOrThrow.
                        outcome = result.value as Result<Any?>;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                // A failed lookup is rethrown by getOrThrow, and a successful one must hold a
                // Podcast or the cast throws.
                return (outcome.getOrThrow() as Podcast).toPlaybackHistoryPodcast();
            };
            1 -> {
                val mutex: Mutex;
                val metadata: OfflineEpisodeMetadata;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // Deletes one offline episode while holding both the service mutex and its
                        // lock object. The service's appContext must be set first; otherwise this
                        // throws before anything is locked.
                        if (OfflineEpisodeService.appContext == null) {
                            throw IllegalStateException(
                                "OfflineEpisodeService 未初始化，请先调用 initialize(context)"
                            );
                        }
                        mutex = OfflineEpisodeService.mutex;
                        metadata = secondArg as OfflineEpisodeMetadata;
                        // Locals do not survive a suspension, so the mutex and metadata are saved
                        // into slots here and read back in the label 1 branch.
                        thirdArg = mutex;
                        firstArg = metadata;
                        label = 1;
                        if ((suspend { mutex.lock() }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        metadata = firstArg as OfflineEpisodeMetadata;
                        mutex = thirdArg as Mutex;
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                try {
                    // The synchronized block nests inside the mutex. Coroutine callers therefore
                    // queue on the mutex without blocking a thread, and threads that synchronize
                    // on the same lock object are also kept out while the state changes.
                    synchronized(OfflineEpisodeService.lock) {
                        val id = metadata.id;
                        // A null id skips job cancellation and index cleanup, but the metadata is
                        // still removed from the repository and its files are still deleted.
                        if (id != null) {
                            val task = OfflineEpisodeService.activeJobs.remove(id);
                            if (task != null) {
                                val job = task.job;
                                if (job != null) {
                                    job.cancel(null);
                                }
                            }
                            val progress = OfflineEpisodeService.phasesFlow;
                            // Compare-and-set retry loop that removes id from the current phases
                            // value. If another update lands between the read and the swap, the
                            // loop rereads and tries again, so that update is not lost.
                            while (true) {
                                val current = progress.value;
                                if (progress.compareAndSet(current, current - id)) {
                                    break;
                                }
                            }
                            // Removes every key mapped to this id, so several keys pointing at the
                            // same episode are all cleared in one pass.
                            OfflineEpisodeService.idByKey.entries.removeAll { it.value == id };
                        }
                        OfflineEpisodeService.repository.remove(metadata);
                        // downloadsFlow is reloaded from the repository after the removal, so
                        // observers receive a list without this episode.
                        OfflineEpisodeService.downloadsFlow.value = OfflineEpisodeService.repository.loadAll();
                        OfflineEpisodeService.deleteEpisodeFiles(metadata);
                    }
                } finally {
                    // Unlocks even when the removal or file deletion throws, so later deletions
                    // are not blocked on the mutex.
                    mutex.unlock(null);
                }
                return Unit;
            };
            2 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val scope = thirdArg as CoroutineScope;
                        val collector = firstArg as FlowCollector<Any?>;
                        // Forwards a ChannelFlow into a collector: produceImpl starts a producer
                        // in the scope held in thirdArg, and emitAll drains its channel into the
                        // collector held in firstArg.
                        val channel = (secondArg as ChannelFlow<Any?>).produceImpl(scope);
                        label = 1;
                        val emitted = (suspend { collector.emitAll(channel) }).startCoroutineUninterceptedOrReturn(this);
                        // Any emitAll result other than COROUTINE_SUSPENDED is treated as Unit, so
                        // only a real suspension stops the body here.
                        if ((if (emitted !== COROUTINE_SUSPENDED) Unit else emitted) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                return Unit;
            };
            3 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val transform = firstArg;
                        val collector = secondArg as FlowCollector<Any?>;
                        val value = thirdArg;
                        label = 1;
                        // Calls the three-argument suspend transform with collector, value and
                        // this as its continuation. When the transform suspends, its completion
                        // resumes this body at label 1; its return value is discarded and the body
                        // ends with Unit.
                        if ((transform as Function3<Any?, Any?, Any?, Any?>).invoke(
                                collector,
                                value,
                                this
                            ) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                return Unit;
            };
            6 -> {
                val scrolling = secondArg as MutableState<Boolean>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // The scrolling flag is set before the scroll and cleared on every exit
                        // path: at the end on success, and in both catch blocks when the scroll
                        // throws at once or resumes with a failure.
                        ListScrolling.setScrolling(scrolling, true);
                        try {
                            val listState = thirdArg as LazyListState;
                            val index = firstArg as Int;
                            label = 1;
                            if ((suspend { ListScrolling.scrollToItem(listState, index, true) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED;
                            }
                        } catch (error: Throwable) {
                            ListScrolling.setScrolling(scrolling, false);
                            throw error;
                        }
                    }

                    1 -> {
                        try {
                            result.throwOnFailure();
                        } catch (error: Throwable) {
                            ListScrolling.setScrolling(scrolling, false);
                            throw error;
                        }
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                ListScrolling.setScrolling(scrolling, false);
                return Unit;
            };
            7 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val textState = firstArg as State<*>;
                        val value = textState.value as String?;
                        // Fetches playlists only when the flag in secondArg is true and the text
                        // in firstArg is non-null and nonblank; otherwise the body returns Unit
                        // without suspending.
                        if ((secondArg as State<*>).value as Boolean && value != null && !value.isBlank()) {
                            val repository = SavedPlaylistManager;
                            label = 1;
                            if ((suspend { repository.fetchPlaylists(value) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED;
                            }
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                return Unit;
            };
            8 -> {
                val enabled = firstArg as State<*>;
                val message = thirdArg as State<*>;
                val visible = secondArg as MutableState<Boolean>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // Visibility is turned off first in every case. After a 2000 ms wait it is
                        // turned back on only if message is still null and enabled is still true,
                        // so a message or a disable arriving during the wait keeps it hidden. For
                        // example, enabled=true and message=null both at the start and after the
                        // wait gives visible=true two seconds later.
                        if (message.value as String? != null || !(enabled.value as Boolean)) {
                            visible.value = false;
                            return Unit;
                        }
                        visible.value = false;
                        label = 1;
                        if ((suspend { delay(2000L) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                if (message.value as String? == null && enabled.value as Boolean) {
                    visible.value = true;
                }
                return Unit;
            };
            9 -> {
                val outcome: Result<Any?>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val feedbackApi = thirdArg as FeedbackApi;
                        val target = firstArg as String;
                        val option = secondArg as FeedbackOption;
                        val code = option.code;
                        val categoryName = option.category.name;
                        label = 1;
                        // Submits the target, the option's code and the name of its category. The
                        // API's Result is returned unchanged, so the caller decides how to handle
                        // success or failure.
                        val submitted = (suspend { feedbackApi.submit(target, code, categoryName) }).startCoroutineUninterceptedOrReturn(this);
                        if (submitted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = submitted as Result<Any?>;
                    }

                    1 -> {
                        result.throwOnFailure();
                        // result wraps the Result from submit, so it is unwrapped once here and
                        // returned without inspection.
                        outcome = result.value as Result<Any?>;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                return outcome;
            };
            11 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val onDelete = thirdArg as Function2<Any?, Any?, Any?>;
                        val metadata = firstArg as OfflineEpisodeMetadata;
                        label = 1;
                        // Runs the suspend delete callback on the metadata with this as its
                        // continuation, and only after it completes clears the state held in
                        // secondArg. If the callback fails, the rethrow skips that clearing.
                        if (onDelete.invoke(metadata, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                (secondArg as MutableState<Any?>).value = null;
                return Unit;
            };
            12 -> {
                val outcome: Result<Any?>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val repository = SavedPlaylistManager;
                        val podcastId = thirdArg as String;
                        val episodeId = firstArg as String;
                        label = 1;
                        // Deletes through SavedPlaylistManager, using thirdArg and firstArg as its
                        // two id arguments, and keeps the returned Result for the toast that
                        // follows.
                        val deleted = (suspend { repository.deletePlaylist(podcastId, episodeId) }).startCoroutineUninterceptedOrReturn(this);
                        if (deleted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = deleted as Result<Any?>;
                    }

                    1 -> {
                        result.throwOnFailure();
                        outcome = result.value as Result<Any?>;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                val context = secondArg as Context;
                // A short toast is shown either way: fixed text on success, or otherwise the
                // error's message, with a fixed fallback when that message is null.
                val error = outcome.exceptionOrNull();
                if (error == null) {
                    Toast.makeText(context, "已删除", 0).show();
                } else {
                    val message = error.message;
                    Toast.makeText(context, message ?: "删除失败", 0).show();
                }
                return Unit;
            };
            13 -> {
                val context = firstArg as Context;
                val checking = thirdArg as MutableState<Boolean>;
                val outcome: Result<Any?>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // The checking flag is raised before the update check, which is called
                        // with true, and is lowered once the check returns its Result.
                        checking.value = true;
                        val checker = UpdateManager;
                        label = 1;
                        val checked = (suspend { checker.checkForUpdate(true) }).startCoroutineUninterceptedOrReturn(this);
                        if (checked === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = checked as Result<Any?>;
                    }

                    1 -> {
                        result.throwOnFailure();
                        outcome = result.value as Result<Any?>;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                checking.value = false;
                val pendingUpdate = secondArg as MutableState<AppUpdateDecision?>;
                // On success, a decision with neither hasUpdate nor forceUpgrade only shows an
                // up-to-date toast, and any other decision is stored in pendingUpdate. On failure,
                // pendingUpdate is left unchanged and a toast shows the error message, or a
                // fallback when the message is null.
                if (outcome.isSuccess) {
                    val decision = outcome.getOrNull() as AppUpdateDecision;
                    if (!decision.hasUpdate && !decision.forceUpgrade) {
                        Toast.makeText(context, "当前已是最新版本（2.2.14）", 0).show();
                    } else {
                        pendingUpdate.value = decision;
                    }
                }
                val error = outcome.exceptionOrNull();
                if (error != null) {
                    val message = error.message;
                    Toast.makeText(context, "检查更新失败：" + (message ?: "请稍后再试"), 0).show();
                }
                return Unit;
            };
            // Cases 4, 5, 10 and 14 name classes no file declares (PlayerStore, SettingsStore, sync.*, ListStateReader,
            // ScrollStateCollector, EpisodeListViewModel, ArtworkCache); 15 and 16 are Coil's own bodies (RealImageLoader's
            // execute job, AsyncImagePainter's launchJob) on its private members. Nothing builds them (see README).
            else -> throw IllegalStateException("PodcastTaskLambda case $caseIndex is not in this build");
        }
    }
}
