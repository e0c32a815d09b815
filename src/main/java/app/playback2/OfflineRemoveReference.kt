/*
 * Wraps calls to OfflineDownloadManager and DownloadTracker as one two-argument function object,
 * with the kind field choosing the target. The no-argument constructor binds it to
 * OfflineDownloadManager's remove with kind 1. Kinds 0 and 1 pass a continuation, so their result
 * follows suspend-call conventions; any other kind runs synchronously.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import download.DownloadInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import tracking.DownloadTracker

/**
 * 函数引用：按 kind 分派到 OfflineDownloadManager 或 DownloadTracker 的方法。
 */
class OfflineRemoveReference(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    Function2<Any?, Any?, Any?>, SuspendFunction {

    /**
     * Arity 2 counts the metadata argument and the continuation.
     */
    constructor() : this(
        2,
        OfflineDownloadManager,
        OfflineDownloadManager::class.java,
        "remove",
        "remove(Lcom/example/AIPodcast/data/models/OfflineEpisodeMetadata;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0,
        1
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any kind other than 0 or 1 treats p1 as a DownloadInfo and p2 as an index.
        return when (kind) {
            0 -> {
                val request = p1 as OfflineEpisodeDownloadRequest
                val continuation = p2 as Continuation<Any?>
                OfflineDownloadManager.saveRequest(receiver as OfflineDownloadManager, request, continuation)
            }
            1 -> {
                val metadata = p1 as OfflineEpisodeMetadata
                val continuation = p2 as Continuation<Any?>
                (receiver as OfflineDownloadManager).remove(metadata, continuation)
            }
            else -> {
                val info = p1 as DownloadInfo
                // A non-integer Number is truncated by toInt.
                val index = (p2 as Number).toInt()
                val tracker = receiver as DownloadTracker
                // A removed item counts as not pending, and isRemoved is checked first so that get
                // is only reached for indices that are not removed. The result is stored on the
                // tracker and also returned.
                val hasPending = !info.isRemoved(index) && info.get(index).isPending()
                tracker.hasPendingItem = hasPending
                hasPending
            }
        }
    }
}
