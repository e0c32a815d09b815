package app.ui;

/**
 * Holds only static state; being abstract, it cannot be instantiated directly.
 */
public abstract class SharedStateHolder {

    // Both fields refer to the same state instance, created with a null value.
    public static final d4.d1 emptyState = d4.k_2.b(null);
    public static final d4.d1 emptyStateAlias = SharedStateHolder.emptyState;
}
