/*
 * Loads up to four lists, each only when its flag is set, and stores each non-null result in the
 * matching ItemCache field. Each WorkerLambda gets a distinct second argument: 8, 7, 6 or 5. All
 * handles are created before any result is read, and the results are then read in first-to-fourth
 * order.
 */
package app.playback2

import app.cache.ItemCache
import app.flow.WorkerLambda
import kotlinx.coroutines.CoroutineScope

class ParallelListLoader(
    private val loadFirst: Boolean,
    private val loadSecond: Boolean,
    private val loadThird: Boolean,
    private val loadFourth: Boolean
) {
    suspend fun load(scope: CoroutineScope): Unit? {
        // An unset flag leaves the handle null, so that list is neither read nor written to the
        // cache.
        val firstDeferred = if (loadFirst) {
            a4.m0_2.b(scope, null, WorkerLambda(2, 8, null), 3)
        } else {
            null
        }
        val secondDeferred = if (loadSecond) {
            a4.m0_2.b(scope, null, WorkerLambda(2, 7, null), 3)
        } else {
            null
        }
        val thirdDeferred = if (loadThird) {
            a4.m0_2.b(scope, null, WorkerLambda(2, 6, null), 3)
        } else {
            null
        }
        val fourthDeferred = if (loadFourth) {
            a4.m0_2.b(scope, null, WorkerLambda(2, 5, null), 3)
        } else {
            null
        }
        // A null result from getOrNull leaves the previously cached list in place.
        firstDeferred?.k()?.getOrNull()?.let { ItemCache.firstItems = it }
        secondDeferred?.k()?.getOrNull()?.let { ItemCache.secondItems = it }
        thirdDeferred?.k()?.getOrNull()?.let { ItemCache.thirdItems = it }
        // Yields null unless the fourth list was requested and loaded
        return fourthDeferred?.k()?.getOrNull()?.let { ItemCache.fourthItems = it }
    }
}
