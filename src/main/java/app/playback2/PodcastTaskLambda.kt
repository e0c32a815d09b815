@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.playback2

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import api.FeedbackApi
import api.PodcastLookup
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import feedback.FeedbackOption
import images.ArtworkCache
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import library.Catalog
import library.LibraryRepository
import player.PlayerStore
import screens.Dimens
import screens.ListScrolling
import screens.ListStateReader
import screens.ThemeDefaults
import settings.SettingsStore
import sync.PlayerStateCombiner
import sync.PlayerStateSync
import sync.QueueCombiner
import sync.SettingsCombiner
import sync.SnapshotCollector
import sync.SnapshotMapper
import update.AppUpdateChecker
import util.KeyMatcher
import viewmodel.EpisodeListViewModel

// One class carries the bodies of several suspend lambdas; caseIndex selects which one runs.
class PodcastTaskLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * caseIndex is fixed at construction and selects the body in both create and invokeSuspend.
     */
    @JvmField
    val caseIndex: Int

    /**
     * label marks the resume point within the current case.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var firstArg: Any? = null

    @JvmField
    var secondArg: Any? = null

    @JvmField
    var thirdArg: Any? = null

    /**
     * This instance serves case 0, whose value is later placed in secondArg by create.
     */
    constructor(arity: Int, continuation: Continuation<Any?>?) : super(arity, continuation) {
        this.caseIndex = 0;
    }

    /**
     * Case 3 keeps its three values in firstArg, secondArg and thirdArg, in the same order as the
     * parameters.
     */
    constructor(
        transform: e4.k_2,
        collector: d4.i,
        value: Any?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.caseIndex = 3;
        this.firstArg = transform;
        this.secondArg = collector;
        this.thirdArg = value;
    }

    /**
     * The three values arrive in rotated order: the first parameter goes to thirdArg, the second
     * to firstArg and the third to secondArg. create passes (thirdArg, firstArg, secondArg) for
     * cases 5, 6 and 8 to 13, so each field holds the same value in the copy.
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
     * Only secondArg is set; cases 1 and 4 use this constructor.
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
     * A fresh instance is built for each run, so label and the saved fields start clean. Only
     * cases 0, 2 and 15 keep the incoming value: case 0 stores it in secondArg, and cases 2 and 15
     * store it in thirdArg. Every other case ignores it.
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
            3 -> PodcastTaskLambda(firstArg as e4.k_2, secondArg as d4.i, thirdArg, continuation);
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

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        // The new instance starts with label 0, so passing a successful Unit enters the first
        // state of the chosen case.
        return (create(obj, obj2 as Continuation<*>) as PodcastTaskLambda).invokeSuspend(Result.success(Unit));
    }

    /**
     * Each case is a small state machine keyed on label. State 0 starts the case, 1 or 2 resume
     * after the matching suspension, and any other label throws. label is set before each
     * suspending call so the next resume lands in the right state.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                val entry = secondArg as PlaybackHistoryEntry;
                val outcome: Result<Any?>;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        var podcast = entry.podcast;
                        val episode = entry.episode;
                        if (podcast != null) {
                            val podcastUuid = episode.podcastUuid;
                            // A stored podcast whose UUID differs from the episode's nonblank
                            // podcast UUID is discarded. It then can neither be returned nor
                            // supply the lookup UUID.
                            if (podcastUuid != null && !podcastUuid.isBlank()
                                && podcast.uuid != episode.podcastUuid
                            ) {
                                podcast = null;
                            }
                        }
                        val rssUrl = podcast?.rssUrl;
                        // The stored podcast is returned without a lookup only when it has a
                        // nonblank RSS URL and a language is known, either on the podcast or from
                        // the resolver. A non-null rssUrl implies podcast is non-null, so the !!
                        // cannot fail here.
                        if (rssUrl != null && !rssUrl.isBlank()) {
                            val language = podcast?.language;
                            if (language != null && !language.isBlank()
                                || PodcastInfoResolver.resolveLanguage(PodcastInfoResolver.INSTANCE, entry) != null
                            ) {
                                return podcast!!;
                            }
                        }
                        // The episode's own podcast UUID wins over the stored podcast's.
                        val podcastUuid = episode.podcastUuid?.takeIf { !it.isBlank() } ?: podcast?.uuid;
                        // With no usable UUID from either source, the lookup is never attempted
                        // and the caller gets this exception.
                        if (podcastUuid == null || podcastUuid.isBlank()) {
                            throw IllegalArgumentException("暂时无法获取完整的播客信息，请稍后再试。");
                        }
                        val lookup = PodcastLookup();
                        label = 1;
                        val fetched = lookup.fetchPodcast(podcastUuid, this);
                        if (fetched === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = Result(fetched);
                    }

                    1 -> {
                        result.throwOnFailure();
                        // On resume, the delivered value is the Result that fetchPodcast produced,
                        // not the podcast itself.
                        outcome = result.value as Result<Any?>;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                // getOrThrow rethrows a failed lookup. A success is converted into the history
                // form.
                return (outcome.getOrThrow() as Podcast).toPlaybackHistoryPodcast();
            };
            1 -> {
                val mutex: j4.c;
                val metadata: OfflineEpisodeMetadata;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        if (OfflineEpisodeService.appContext == null) {
                            throw IllegalStateException(
                                "OfflineEpisodeService 未初始化，请先调用 initialize(context)"
                            );
                        }
                        mutex = OfflineEpisodeService.mutex;
                        metadata = secondArg as OfflineEpisodeMetadata;
                        // The fields hold mutex and metadata across the suspension. State 1 reads
                        // them back because locals do not survive it.
                        thirdArg = mutex;
                        firstArg = metadata;
                        label = 1;
                        if (mutex.e(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        metadata = firstArg as OfflineEpisodeMetadata;
                        mutex = thirdArg as j4.c;
                        result.throwOnFailure();
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                // The finally calls g on mutex on every exit from the body, including when removal
                // or file deletion throws.
                try {
                    synchronized(OfflineEpisodeService.lock) {
                        val id = metadata.id;
                        // A null id skips only the task, progress and pending-download cleanup.
                        // The repository entry and the files are still removed.
                        if (id != null) {
                            val task = OfflineEpisodeService.downloadTasks.remove(id);
                            if (task != null) {
                                val job = task.job;
                                if (job != null) {
                                    job.cancel(null);
                                }
                            }
                            val progress = OfflineEpisodeService.downloadProgress;
                            // The loop repeats until i returns true, each pass reading value again
                            // and recomputing the map without id. For example, reading {a, b} with
                            // id a proposes {b}. If i returns false, the next try starts from a
                            // fresh read.
                            while (true) {
                                val current = progress.value;
                                if (progress.i(current, (current as Map<String, Any?>) - id)) {
                                    break;
                                }
                            }
                            OfflineEpisodeService.pendingDownloads.entries.removeAll(KeyMatcher(id, 7));
                        }
                        // The entry leaves the repository before offlineEpisodes is reloaded from
                        // loadAll, so the published list no longer contains it. Files are deleted
                        // last.
                        OfflineEpisodeService.repository.remove(metadata);
                        OfflineEpisodeService.offlineEpisodes.j(OfflineEpisodeService.repository.loadAll());
                        OfflineEpisodeService.deleteFiles(metadata);
                    }
                } finally {
                    mutex.g(null);
                }
                return Unit;
            };
            2 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val scope = thirdArg as a4.i0;
                        val collector = firstArg as d4.i;
                        val channel = (secondArg as e4.e_2).h(scope);
                        label = 1;
                        val emitted = d4.k_2.k(collector, channel, true, this);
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
                        val transform = (firstArg as e4.k_2).e;
                        val collector = secondArg as d4.i;
                        val value = thirdArg;
                        label = 1;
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
            4 -> {
                val stateSync = secondArg as PlayerStateSync;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val playerCombiner = PlayerStateCombiner(null);
                        // The five player flows are combined into one value, and that value is
                        // then joined with the queue. The two settings flows are combined
                        // separately, and both results are handed to the mapper together.
                        val playerFlows = arrayOf(
                            PlayerStore.episode,
                            PlayerStore.isPlaying,
                            PlayerStore.position,
                            PlayerStore.duration,
                            PlayerStore.speed
                        );
                        val playerState = d4.s(playerFlows, playerCombiner);
                        val queue = PlayerStore.queue;
                        val queueCombiner = QueueCombiner(3, null);
                        val withQueue = d4.m0_2(playerState, queue, queueCombiner);
                        val playbackPrefs = SettingsStore.playbackPrefs;
                        val downloadPrefs = SettingsStore.downloadPrefs;
                        val settingsCombiner = SettingsCombiner(3, 0, null);
                        val settingsState = d4.m0_2(playbackPrefs, downloadPrefs, settingsCombiner);
                        val mapper = SnapshotMapper(stateSync, null);
                        val collector = SnapshotCollector(stateSync, 0);
                        label = 1;
                        val combined = e4.c.a(
                            collector,
                            this,
                            d4.l0_2(mapper as Function3<Any?, Any?, Any?, Any?>, null),
                            arrayOf(withQueue, settingsState)
                        );
                        if ((if (combined !== COROUTINE_SUSPENDED) Unit else combined) === COROUTINE_SUSPENDED) {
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
            5 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val listState = thirdArg as LazyListState;
                        // snapshotFlow re-reads the list state inside a snapshot and emits only
                        // when the read value changes.
                        val flow = snapshotFlow(ListStateReader(listState, 0));
                        val collector = ScrollStateCollector(
                            firstArg as MutableState<Boolean>,
                            secondArg as MutableState<Boolean>,
                            null
                        );
                        label = 1;
                        if (d4.k_2.g(flow, collector, this) === COROUTINE_SUSPENDED) {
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
                        ListScrolling.setScrolling(scrolling, true);
                        // The scrolling flag is set before the scroll and cleared on every exit: a
                        // failure before suspending, a failure delivered on resume, or normal
                        // completion.
                        try {
                            val listState = thirdArg as LazyListState;
                            val index = firstArg as Int;
                            label = 1;
                            if (ListScrolling.scrollToItem(listState, index, true, this) === COROUTINE_SUSPENDED) {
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
                        ThemeDefaults.textStyles;
                        val value = textState.value as String?;
                        // Loading runs only when the secondArg state is true and the text is
                        // nonblank. Otherwise the case finishes without suspending.
                        if ((secondArg as State<*>).value as Boolean && value != null && !value.isBlank()) {
                            val repository = LibraryRepository.INSTANCE;
                            label = 1;
                            if (repository.load(value, this) === COROUTINE_SUSPENDED) {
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
                        Dimens.base;
                        // The flag is cleared at once. It can become true again only when no
                        // message is present and enabled is true.
                        if (message.value as String? != null || !(enabled.value as Boolean)) {
                            visible.value = false;
                            return Unit;
                        }
                        visible.value = false;
                        label = 1;
                        if (a4.t0_2.b(2000L, this) === COROUTINE_SUSPENDED) {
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
                // Both states are read again after the suspension, so a message or a disable that
                // arrived during the wait keeps the flag hidden.
                Dimens.base;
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
                        val submitted = feedbackApi.submit(target, code, categoryName, this);
                        if (submitted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = Result(submitted);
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
                // The Result from submit is returned as a value, so a failed submission reaches
                // the caller without being thrown here.
                return outcome;
            };
            10 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val listState = thirdArg as LazyListState;
                        // The collector receives the view model and the secondArg state along with
                        // each emitted value.
                        val flow = snapshotFlow(ListStateReader(listState, 2));
                        val collector = d4.b0_2(3, firstArg as EpisodeListViewModel, secondArg as State<*>);
                        label = 1;
                        if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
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
            11 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val onDelete = thirdArg as Function2<Any?, Any?, Any?>;
                        val metadata = firstArg as OfflineEpisodeMetadata;
                        label = 1;
                        // The state in secondArg is cleared only after onDelete completes. If
                        // onDelete throws, the state keeps its value.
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
                        val repository = LibraryRepository.INSTANCE;
                        val podcastId = thirdArg as String;
                        val episodeId = firstArg as String;
                        label = 1;
                        val deleted = repository.delete(podcastId, episodeId, this);
                        if (deleted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = Result(deleted);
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
                // A failure shows its exception message, or a fixed fallback when the message is
                // null. Toast duration 0 is Toast.LENGTH_SHORT.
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
                        Catalog.items;
                        // checking stays true while the update check is pending and is reset once
                        // a value is delivered.
                        checking.value = true;
                        val checker = AppUpdateChecker.INSTANCE;
                        label = 1;
                        val checked = checker.checkForUpdate(true, this);
                        if (checked === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        outcome = Result(checked);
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
                Catalog.items;
                checking.value = false;
                val pendingUpdate = secondArg as MutableState<AppUpdateDecision?>;
                if (outcome.isSuccess) {
                    val decision = outcome.getOrNull() as AppUpdateDecision;
                    // With neither an update nor a forced upgrade, only a toast is shown.
                    // Otherwise the decision is stored in pendingUpdate.
                    if (!decision.hasUpdate && !decision.forceUpgrade) {
                        Toast.makeText(context, "当前已是最新版本（2.2.14）", 0).show();
                    } else {
                        pendingUpdate.value = decision;
                    }
                }
                // Success and failure are checked separately, and exactly one of them applies to a
                // Result.
                val error = outcome.exceptionOrNull();
                if (error != null) {
                    val message = error.message;
                    Toast.makeText(context, "检查更新失败：" + (message ?: "请稍后再试"), 0).show();
                }
                return Unit;
            };
            14 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // A null episode ends the task without prefetching, while a null context
                        // throws.
                        val topEpisode = firstArg as TopEpisode? ?: return Unit;
                        val context = (secondArg as Context?)!!;
                        val uuid = topEpisode.uuid;
                        val imageUrl = topEpisode.imageUrl;
                        val podcastImageUrl = topEpisode.podcastImageUrl;
                        label = 1;
                        if (ArtworkCache.prefetch(
                                context,
                                uuid,
                                imageUrl,
                                podcastImageUrl,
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
            15 -> {
                val request = secondArg as k0.h_2;
                val loader = firstArg as w.s;
                var outcome: Any?;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        val deferred = a4.m0_2.b(
                            thirdArg as a4.i0,
                            loader.a.c.value as CoroutineContext,
                            w.q(loader, request, null, 1),
                            2
                        );
                        request.c;
                        label = 1;
                        outcome = deferred.k(this);
                        if (outcome === COROUTINE_SUSPENDED) {
                            outcome = COROUTINE_SUSPENDED;
                        }
                    }

                    1 -> {
                        result.throwOnFailure();
                        outcome = result.value;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                return outcome;
            };
            else -> {
                val painter = firstArg as x.k_2;
                val input = secondArg as x.d;
                val target: x.k_2;
                var outcome: Any?;
                when (label) {
                    0 -> {
                        result.throwOnFailure();
                        // With previewHandler present, the request is built with true and its
                        // result goes straight to b, finishing in state 1. Without it, the request
                        // is built with false and the result is handled below, through state 2.
                        val previewHandler = painter.n_2;
                        if (previewHandler != null) {
                            val request = x.k_2.a(painter, input.b, true);
                            val imageLoader = input.a;
                            label = 1;
                            outcome = previewHandler.a(imageLoader, request, this);
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED;
                            }
                            x.k_2.b(painter, outcome as x.i);
                            return Unit;
                        }
                        val request = x.k_2.a(painter, input.b, false);
                        val imageLoader = input.a;
                        // painter is saved in thirdArg so state 2 can read it back as target.
                        thirdArg = painter;
                        label = 2;
                        outcome = (imageLoader as w.s).b(request, this);
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED;
                        }
                        target = painter;
                    }

                    1 -> {
                        result.throwOnFailure();
                        x.k_2.b(painter, result.value as x.i);
                        return Unit;
                    }

                    2 -> {
                        target = thirdArg as x.k_2;
                        result.throwOnFailure();
                        outcome = result.value;
                    }

                    else -> {
                        throw IllegalStateException(
                            "call to 'resume' before 'invoke' with coroutine"
                        );
                    }
                }
                val imageResult = outcome as k0.k_2;
                val state: x.i;
                if (imageResult is k0.q) {
                    state = x.h_2(x.r.a(imageResult.a, imageResult.b.a, target.m), imageResult);
                } else {
                    // Only k0.q and k0.c results are handled; any other subtype throws.
                    if (imageResult !is k0.c) {
                        throw NoWhenBranchMatchedException();
                    }
                    val image = imageResult.a;
                    // A null image still produces a state, with null in place of the first
                    // argument.
                    state = x.f(if (image != null) x.r.a(image, imageResult.b.a, target.m) else null, imageResult);
                }
                x.k_2.b(painter, state);
                return Unit;
            };
        }
    }
}
