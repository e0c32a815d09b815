// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.podcast.repository

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * A two-argument suspend lambda whose $switch picks one of three top-podcast queries on
 * service.service, each taking page, limit and uuid in that order.
 */
internal class PodcastQueryLambda(
    val service: PodcastRepository2,
    val `$uuid`: String,
    val `$page`: Int,
    val `$limitPerPage`: Int,
    completion: Continuation<Any?>?,
    val `$switch`: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var scope: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Builds a fresh copy with the same captured values and the new completion, so each invoke
        // runs on its own instance; any $switch other than 0 or 1 becomes 2.
        val lambda = when (`$switch`) {
            0 -> PodcastQueryLambda(service, `$uuid`, `$page`, `$limitPerPage`, completion as Continuation<Any?>, 0)
            1 -> PodcastQueryLambda(service, `$uuid`, `$page`, `$limitPerPage`, completion as Continuation<Any?>, 1)
            else -> PodcastQueryLambda(service, `$uuid`, `$page`, `$limitPerPage`, completion as Continuation<Any?>, 2)
        }
        lambda.scope = value
        return lambda as Continuation<Unit>
    }

    /**
     * Casts its arguments to a CoroutineScope and a continuation, builds a copy through create and
     * runs it at once with a success Unit; an argument of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as PodcastQueryLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows if the lambda was started with a failed Result, before any query runs.
        result.getOrThrow()
        // Each branch wraps its call in runCatching, so a service exception comes back as a failed
        // Result instead of being thrown; for example, $switch 1 calls getTopPodcastsByGenre(page,
        // limit, uuid).
        return when (`$switch`) {
            0 -> {
                 runCatching {
                     service.service
                        .getTopPodcastsByCountry(`$page`, `$limitPerPage`, `$uuid`)
                 }
            }
            1 -> {
                return  runCatching {
                    service.service
                        .getTopPodcastsByGenre(`$page`, `$limitPerPage`, `$uuid`)
                }
            }
            else -> {
                return  runCatching {
                    service.service
                        .getTopPodcastsByLanguage(`$page`, `$limitPerPage`, `$uuid`)
                }
            }
        }
    }
}
