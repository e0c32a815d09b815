/*
 * Draws one fixed row of a lazy list, chosen by index: 0 is the period-selection header, 1 an
 * error footer, and any other index a full load-error state. A null errorMessage shows as empty
 * text.
 */
package app.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of one item of the listening duration list, chosen by [index].
 */
class ListeningDurationItemContent(
    val callbacks: ListeningOverviewViewModel,
    val uiState: State<ListeningDurationUiState>,
    val index: Int,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        when (index) {
            // remember keyed on callbacks reuses one lambda until the view model instance changes.
            0 -> rankingHeader(
                    selectedRange = uiState.value.period,
                    onSelectRange = remember(callbacks) { { callbacks.selectPeriod(it) } },
                    modifier = Modifier.padding(top = 28.dp),
                )
            // The lambda reads uiState.value only when invoked, so retry sends the state that is
            // current at click time.
            1 -> rankingErrorFooter(
                message = uiState.value.errorMessage.orEmpty(),
                onRetry = remember(callbacks) { { callbacks.refresh(uiState.value) } },
                modifier = Modifier.padding(top = 14.dp),
            )
            else -> loadErrorState(
                message = uiState.value.errorMessage.orEmpty(),
                onRetry = remember(callbacks) { { callbacks.refresh(uiState.value) } },
            )
        }
    }
}
