/*
 * Loads a user's listening-duration overview for the chosen ranking period and publishes it
 * through a single UI state flow. Sign-in changes, pull to refresh and period changes all launch
 * fetchOverview. It marks the state as loading, calls the loader, then applies the result only if
 * it still matches the latest request, user, period and API environment. Each fetch and each
 * sign-out increments requestCounter, so results from older requests are dropped. Every state
 * write goes through updateState's compare-and-set loop.
 */
package app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AppStores
import app.playback2.ListeningDurationReporter
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import app.config.ApiEnvironment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.prefs.AppPreferences

class ListeningOverviewViewModel : ViewModel() {
    private val loadOverview = ListeningOverviewUseCase()
    private val isCurrentUser = IsCurrentUserUseCase()
    val uiState: MutableStateFlow<ListeningDurationUiState> =
        MutableStateFlow(ListeningDurationUiState())
    /**
     * The same flow object as uiState, typed so that holders of this reference cannot assign to
     * it.
     */
    val uiStateAlias: StateFlow<ListeningDurationUiState> = uiState

    /**
     * Generation number for fetches; a fetch whose captured requestId no longer equals it is
     * treated as stale.
     */
    private var requestCounter: Long = 0L
    var currentUserFlag: Boolean? = null
    private var cacheKey: String? = null
    /**
     * User id the page currently shows: set by onUserChanged, read by refresh and selectPeriod,
     * and compared again after each load.
     */
    var currentQuery: String? = null

    suspend fun fetchOverview(userId: String, forceRefresh: Boolean) {
        val period = uiState.value.period
        val envKey = currentEnvironment().value
        // For user u1 and period 30d, the key is u1, the environment value and 30d joined by bars.
        val cacheId = "$userId|$envKey|$period"
        val requestId: Long = ++requestCounter

        currentUserFlag = null
        cacheKey = cacheId
        // A forced reload keeps the current podcast list on screen while loading; a plain load
        // clears it.
        updateState {
            it.copy(
                isLoading = true,
                errorMessage = null,
                podcasts = if (forceRefresh) it.podcasts else emptyList()
            )
        }

        try {
            // Suspends, so by the time it returns other calls may have changed the user, period,
            // environment or counter.
            val overview: ListeningDurationOverview = loadOverview(userId, period)
            // Ignore results that no longer match the latest request, user, period or environment
            if (
                requestId != requestCounter ||
                currentQuery != userId ||
                !isCurrentUser(userId) ||
                uiState.value.period != period ||
                currentEnvironment().value != envKey
            ) {
                // Returns without touching the state, so a stale response never overwrites newer
                // data.
                return
            }

            updateState {
                it.copy(
                    isLoading = false,
                    overview = overview,
                    podcasts = overview.podcasts.take(20)
                )
            }
        } catch (throwable: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being shown as an
            // error.
            throw throwable
        } catch (throwable: Exception) {
            // An error is shown only if no newer fetch or sign-out has happened since this one
            // started.
            if (requestId != requestCounter) return
            currentUserFlag = forceRefresh
            cacheKey = null

            val message = throwable.message
                ?: "收听数据暂不可用，请稍后重试"
            updateState {
                it.copy(
                    isLoading = false,
                    errorMessage = message
                )
            }
        }
    }

    /** The signed-in user changed (null: signed out): the page loads that user's overview. */
    fun onUserChanged(userId: String?) {
        currentQuery = userId
        if (userId == null) {
            // Invalidates any in-flight fetch before the state is reset to its defaults.
            requestCounter++
            uiState.value = ListeningDurationUiState()
            return
        }
        viewModelScope.launch { fetchOverview(userId, forceRefresh = false) }
    }

    /** Pull to refresh: reloads the overview, keeping the list on screen meanwhile. */
    fun refresh(state: ListeningDurationUiState) {
        val userId = currentQuery ?: return
        // The guard reads the state passed in by the caller, not uiState.
        if (state.isRefreshing) return
        updateState { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                fetchOverview(userId, forceRefresh = true)
            } finally {
                updateState { it.copy(isRefreshing = false) }
            }
        }
    }

    /** A calendar day was tapped. */
    fun selectDate(date: String) {
        updateState { it.copy(selectedDate = date) }
    }

    /** The ranking range ("30d" or "all") changed: the overview is loaded again for it. */
    fun selectPeriod(period: String) {
        if (uiState.value.period == period) return
        updateState { it.copy(period = period) }
        // The new period is stored even with no user, so the next fetch uses it.
        val userId = currentQuery ?: return
        viewModelScope.launch { fetchOverview(userId, forceRefresh = true) }
    }

    private fun currentEnvironment(): ApiEnvironment {
        // A missing preference store, a missing key or an unrecognised value all fall back to
        // PRODUCTION.
        val key = AppPreferences.prefs?.getString("api_environment", null)
            ?: return ApiEnvironment.PRODUCTION
        return ApiEnvironment.entries.firstOrNull { it.value == key } ?: ApiEnvironment.PRODUCTION
    }

    private fun updateState(transform: (ListeningDurationUiState) -> ListeningDurationUiState) {
        // Retries until no other writer changed the value between the read and the swap, so
        // transform may run more than once and must have no side effects.
        while (true) {
            val current = uiState.value
            val updated = transform(current)
            if (uiState.compareAndSet(current, updated)) return
        }
    }
}

/** Loads a user's listening overview for a period from the server. */
class ListeningOverviewUseCase {
    suspend operator fun invoke(userId: String, period: String): ListeningDurationOverview =
        ListeningDurationReporter.fetchOverview(userId, period)
}

/** Whether [userId] is still the signed-in user. */
class IsCurrentUserUseCase {
    operator fun invoke(userId: String): Boolean = AppStores.isLoggedIn.value && AppStores.userId.value == userId
}
