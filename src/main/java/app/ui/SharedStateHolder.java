package app.ui;

/**
 * Holds only static state; being abstract, it cannot be instantiated directly.
 */
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SharedStateHolder {

    // Both fields refer to the same state instance, created with a null value.
    public static final MutableStateFlow emptyState = StateFlowKt.MutableStateFlow(null);
    public static final MutableStateFlow emptyStateAlias = SharedStateHolder.emptyState;
}
