/*
 * Refreshes the nine Discover sections. It first shows any cached lists right away, or puts every
 * section into a loading state when the cache is empty. It then fetches all sections concurrently
 * through ListFetchTask and writes each successful list back to ItemCache. Finally it publishes
 * one combined state in which every section ends with loading off. A failed section falls back to
 * the snapshot taken at the start and shows its error message.
 */
package app.discover

import app.cache.ItemCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update

/**
 * Must be called with a scope that stays alive until every request finishes. The function suspends
 * until all nine requests have been awaited.
 */
internal suspend fun DiscoverViewModel.refreshLists(scope: CoroutineScope) {
    // These snapshots are taken once, before any fetch. The final fallback uses them, not the
    // cache values written after the fetches succeed.
    val cachedFirstItems = ItemCache.firstItems
    val cachedSecondItems = ItemCache.secondItems
    val cachedThirdItems = ItemCache.thirdItems
    val cachedFourthItems = ItemCache.fourthItems
    val cachedFifthItems = ItemCache.fifthItems
    val cachedSixthItems = ItemCache.sixthItems
    val cachedSeventhItems = ItemCache.seventhItems
    val cachedEighthItems = ItemCache.eighthItems
    val cachedNinthItems = ItemCache.ninthItems

    // A single non-empty section is enough to skip the full-screen loading state. For example, if
    // only the ninth cache holds items, all nine sections are shown immediately, and the other
    // eight are shown as empty lists with loading off.
    val hasAnyCached = cachedFirstItems.isNotEmpty() ||
        cachedSecondItems.isNotEmpty() ||
        cachedThirdItems.isNotEmpty() ||
        cachedFourthItems.isNotEmpty() ||
        cachedFifthItems.isNotEmpty() ||
        cachedSixthItems.isNotEmpty() ||
        cachedSeventhItems.isNotEmpty() ||
        cachedEighthItems.isNotEmpty() ||
        cachedNinthItems.isNotEmpty()

    // In the empty-cache branch only the loading flags change, so each section keeps whatever
    // items and error it already held in state.
    state.update {
        if (!hasAnyCached) {
            it.copy(
                isRefreshing = true,
                voiceClone = it.voiceClone.copy(isLoading = true),
                siliconValley = it.siliconValley.copy(isLoading = true),
                investorZone = it.investorZone.copy(isLoading = true),
                healthZone = it.healthZone.copy(isLoading = true),
                womenZone = it.womenZone.copy(isLoading = true),
                languageBeginners = it.languageBeginners.copy(isLoading = true),
                kidsZone = it.kidsZone.copy(isLoading = true),
                koreanZone = it.koreanZone.copy(isLoading = true),
                japaneseZone = it.japaneseZone.copy(isLoading = true),
            )
        } else {
            // Cached lists replace the current items, and isRefreshing stays false, so a warm
            // cache gives no refresh indicator during the fetch.
            it.copy(
                isRefreshing = false,
                voiceClone = it.voiceClone.copy(isLoading = false, items = cachedFirstItems),
                siliconValley = it.siliconValley.copy(isLoading = false, items = cachedSecondItems),
                investorZone = it.investorZone.copy(isLoading = false, items = cachedThirdItems),
                healthZone = it.healthZone.copy(isLoading = false, items = cachedFourthItems),
                womenZone = it.womenZone.copy(isLoading = false, items = cachedFifthItems),
                languageBeginners = it.languageBeginners.copy(isLoading = false, items = cachedSixthItems),
                kidsZone = it.kidsZone.copy(isLoading = false, items = cachedSeventhItems),
                koreanZone = it.koreanZone.copy(isLoading = false, items = cachedEighthItems),
                japaneseZone = it.japaneseZone.copy(isLoading = false, items = cachedNinthItems),
            )
        }
    }

    // All sections are fetched in parallel; each request yields a Result
    val firstRequest = scope.async(block = ListFetchTask(this, 7))
    // Each task gets a different integer. The integers are not in section order, so the pairing
    // between request and section is fixed only by these lines and the matching result names
    // below.
    val secondRequest = scope.async(block = ListFetchTask(this, 6))
    val thirdRequest = scope.async(block = ListFetchTask(this, 1))
    val fourthRequest = scope.async(block = ListFetchTask(this, 0))
    val fifthRequest = scope.async(block = ListFetchTask(this, 8))
    val sixthRequest = scope.async(block = ListFetchTask(this, 5))
    val seventhRequest = scope.async(block = ListFetchTask(this, 3))
    val eighthRequest = scope.async(block = ListFetchTask(this, 4))
    val ninthRequest = scope.async(block = ListFetchTask(this, 2))

    // All nine requests are already running before the first await, so the total wait is roughly
    // the slowest request. If a task throws instead of returning a failed Result, await rethrows
    // the exception and the function stops before any cache or state write.
    val firstResult = firstRequest.await()
    val secondResult = secondRequest.await()
    val thirdResult = thirdRequest.await()
    val fourthResult = fourthRequest.await()
    val fifthResult = fifthRequest.await()
    val sixthResult = sixthRequest.await()
    val seventhResult = seventhRequest.await()
    val eighthResult = eighthRequest.await()
    val ninthResult = ninthRequest.await()

    // Update cache independently for successful requests
    firstResult.getOrNull()?.let { ItemCache.firstItems = it }
    // A failure leaves that section's existing cache entry untouched. For example, with two
    // failures the cache keeps seven fresh lists and two old ones.
    secondResult.getOrNull()?.let { ItemCache.secondItems = it }
    thirdResult.getOrNull()?.let { ItemCache.thirdItems = it }
    fourthResult.getOrNull()?.let { ItemCache.fourthItems = it }
    fifthResult.getOrNull()?.let { ItemCache.fifthItems = it }
    sixthResult.getOrNull()?.let { ItemCache.sixthItems = it }
    seventhResult.getOrNull()?.let { ItemCache.seventhItems = it }
    eighthResult.getOrNull()?.let { ItemCache.eighthItems = it }
    ninthResult.getOrNull()?.let { ItemCache.ninthItems = it }

    // Failed sections keep their cached items and carry the error message
    state.update {
        // Each section is rebuilt from scratch rather than copied. On success exceptionOrNull
        // gives null, which clears any error left over from an earlier refresh. On failure the
        // section shows its start-of-call snapshot plus the exception message. That message can
        // itself be null, and an empty snapshot gives an empty list.
        it.copy(
            isRefreshing = false,
            voiceClone = DiscoverSectionState(
                isLoading = false,
                items = firstResult.getOrElse { cachedFirstItems },
                errorMessage = firstResult.exceptionOrNull()?.message,
            ),
            siliconValley = DiscoverSectionState(
                isLoading = false,
                items = secondResult.getOrElse { cachedSecondItems },
                errorMessage = secondResult.exceptionOrNull()?.message,
            ),
            investorZone = DiscoverSectionState(
                isLoading = false,
                items = thirdResult.getOrElse { cachedThirdItems },
                errorMessage = thirdResult.exceptionOrNull()?.message,
            ),
            healthZone = DiscoverSectionState(
                isLoading = false,
                items = fourthResult.getOrElse { cachedFourthItems },
                errorMessage = fourthResult.exceptionOrNull()?.message,
            ),
            womenZone = DiscoverSectionState(
                isLoading = false,
                items = fifthResult.getOrElse { cachedFifthItems },
                errorMessage = fifthResult.exceptionOrNull()?.message,
            ),
            languageBeginners = DiscoverSectionState(
                isLoading = false,
                items = sixthResult.getOrElse { cachedSixthItems },
                errorMessage = sixthResult.exceptionOrNull()?.message,
            ),
            kidsZone = DiscoverSectionState(
                isLoading = false,
                items = seventhResult.getOrElse { cachedSeventhItems },
                errorMessage = seventhResult.exceptionOrNull()?.message,
            ),
            koreanZone = DiscoverSectionState(
                isLoading = false,
                items = eighthResult.getOrElse { cachedEighthItems },
                errorMessage = eighthResult.exceptionOrNull()?.message,
            ),
            japaneseZone = DiscoverSectionState(
                isLoading = false,
                items = ninthResult.getOrElse { cachedNinthItems },
                errorMessage = ninthResult.exceptionOrNull()?.message,
            ),
        )
    }
}
