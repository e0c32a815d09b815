package app.ui.profile

import androidx.lifecycle.ViewModel
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import app.config.ApiEnvironment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.prefs.AppPreferences

/**
 * Only the most recent fetchOverview call may write results into uiState.
 */
class ListeningOverviewViewModel : ViewModel() {
    private val loadOverview = ListeningOverviewUseCase()
    private val isCurrentUser = IsCurrentUserUseCase()
    private val uiState: MutableStateFlow<ListeningDurationUiState> =
        MutableStateFlow(ListeningDurationUiState())
    val uiStateAlias: StateFlow<ListeningDurationUiState> = uiState

    private var requestCounter: Long = 0L
    private var currentUserFlag: Boolean? = null
    private var cacheKey: String? = null
    var currentQuery: String? = null

    /**
     * With forceRefresh the current podcasts stay visible while loading; otherwise the list is
     * cleared first.
     */
    suspend fun fetchOverview(userId: String, forceRefresh: Boolean) {
        val period = uiState.value.period
        val envKey = currentEnvironment().envName
        val cacheId = "$userId|$envKey|$period"
        // Each call bumps the counter, so any earlier in-flight call now holds a stale requestId.
        val requestId: Long = ++requestCounter

        currentUserFlag = null
        cacheKey = cacheId
        updateState {
            it.copy(
                isLoading = true,
                errorMessage = null,
                podcasts = if (forceRefresh) it.podcasts else emptyList()
            )
        }

        try {
            val overview: ListeningDurationOverview = loadOverview(userId, period)
            // Ignore results that no longer match the latest request, user, period or environment
            if (
                requestId != requestCounter ||
                currentQuery != userId ||
                !isCurrentUser(userId) ||
                uiState.value.period != period ||
                currentEnvironment().envName != envKey
            ) {
                // Returns without touching uiState.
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
            // Cancellation is rethrown so it is not shown as an error message.
            throw throwable
        } catch (throwable: Exception) {
            // A stale failure must not overwrite newer state.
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

    private fun currentEnvironment(): ApiEnvironment {
        // No prefs, no stored key or an unknown key all fall back to PRODUCTION.
        val key = AppPreferences.prefs?.getString("api_environment", null)
            ?: return ApiEnvironment.PRODUCTION
        return ApiEnvironment.entries.firstOrNull { it.value == key } ?: ApiEnvironment.PRODUCTION
    }

    private fun updateState(transform: (ListeningDurationUiState) -> ListeningDurationUiState) {
        // Retries until compareAndSet wins, so concurrent updates are not lost; transform may run
        // more than once.
        while (true) {
            val current = uiState.value
            val updated = transform(current)
            if (uiState.compareAndSet(current, updated)) return
        }
    }
}
